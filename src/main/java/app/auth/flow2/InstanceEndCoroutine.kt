/*
 * Asks the view model's end requester to end the instance identified by token.
 */
package app.auth.flow2

suspend fun endInstance(viewModel: MainViewModel, token: String) = viewModel.instanceEnd.endInstance(token)
