/* Stand-in for the QQ SDK (see Tencent). */
package com.tencent.tauth;

public class UiError {
	public String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
