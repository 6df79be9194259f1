package app.confirm

/**
 * Yields (text, null) on success or (null, error) from resolveCredentials.
 */
internal suspend fun ConfirmViewModel.confirmLookup(trx: String) = instanceProcessUseCase.resolveCredentials(trx)
