package app.confirm

/**
 * Yields (text, null) on success or (null, error) from processInstance.
 */
internal suspend fun ConfirmViewModel.confirmLookup(trx: String) = instanceProcessUseCase.processInstance(trx)
