package com.elsarix.extension.firebase.database.controller;

/**
 * The data a transaction step commits: the value and its priority.
 */
public class TransactionResultData
{
	/**
	 * Both are written to the node as given, nulls included.
	 */
	public String priority = null;
	public Object value = null;
}
