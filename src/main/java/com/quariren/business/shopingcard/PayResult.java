/*
 * The constructor runs getValue once per key; an empty or null raw string leaves all three fields
 * null.
 */
package com.quariren.business.shopingcard;

import android.text.TextUtils;

/**
 * Alipay's answer "resultStatus={9000};memo={...};result={...}" split into its three parts.
 */
public class PayResult {
	private String resultStatus;
	private String memo;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	/**
	 * The text between "key={" and the "}" that ends the part, e.g. "9000" for resultStatus. A
	 * value may itself hold ";" or "}", so the part ends at the first "};" or at the last "}".
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start;
		if (content.startsWith(prefix)) {
			start = prefix.length();
		} else {
			start = content.indexOf(";" + prefix);
			if (start < 0) {
				return null;
			}
			// Skips the ";" and the prefix. For "resultStatus={9000};memo={};result={x}" and the
			// key memo, start is 19 + 1 + 6 = 26, end is also 26, and the value is empty.
			start += 1 + prefix.length();
		}
		int end = content.indexOf("};", start);
		if (end < 0) {
			// The last part has no "};" after it; "result={x}" ends with a bare "}".
			end = content.lastIndexOf("}");
		}
		if (end < start) {
			return null;
		}
		return content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
