/*
 * Cancels every queued and running call on ApiClient.getClient()'s dispatcher.
 */
package app.http

class CallCanceller {
    suspend fun cancelAll() {
        ApiClient.getClient().dispatcher.cancelAll()
    }
}
