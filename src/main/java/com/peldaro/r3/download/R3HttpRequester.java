/*
 * Single-method contract: implementers receive an R3HttpResponse through callback.
 */
package com.peldaro.r3.download;

public interface R3HttpRequester {
	public void callback(R3HttpResponse rsp);
}
