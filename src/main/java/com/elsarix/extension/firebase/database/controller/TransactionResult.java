package com.elsarix.extension.firebase.database.controller;

/**
 * The caller's answer to a transaction step: abort, or the data to commit.
 */
public class TransactionResult
{
	/**
	 * True aborts even when resultData is set.
	 */
	public boolean shouldAbort = false;
	public TransactionResultData resultData = null;
}
