/*
 * Maps one integer index to another through a single method.
 */
package com.quarevik.selfiepasswordlock.adapters;

public interface IndexResolver{
	public int resolve(int index);
}
