package com.norvonor.bridge;

public final class R {
	private R()
	{
	}
}
