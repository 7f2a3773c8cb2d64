/*
 * Keeps a set of regular expressions and reports whether a text contains a match for any of them.
 * Each new, non-empty expression is stored twice, as its source string for the duplicate check and
 * as a compiled Pattern that isMatch scans in insertion order.
 */
package com.brinovio.common.util.string;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RagularExpression {
  private List<String> m_RegularExpressionList = new ArrayList<String>();
	private List<Pattern> m_PatternList = new ArrayList<Pattern>();

	public boolean isMatch(String text) {
		if(text == null || m_RegularExpressionList.size() <= 0) return false;

		boolean res = false;
		for(Pattern p : m_PatternList) {
			Matcher mat = p.matcher(text);
			// find() accepts a match anywhere in the text, so "ab" matches "xaby", and the loop
			// stops at the first pattern that hits.
			res = mat.find();
			if(res) {
				break;
			}
		}

		return res;
	}

	public void addRegularExpression(String exp) {
		if(!TextUtils.isEmpty(exp) && !m_RegularExpressionList.contains(exp)) {
			m_RegularExpressionList.add(exp);
			m_PatternList.add(Pattern.compile(exp));
		}
	}

	public void clearRegularExpression() {
		if(m_RegularExpressionList != null) {
			m_RegularExpressionList.clear();
			m_PatternList.clear();
		}
	}

	public boolean isInit() {
		return m_RegularExpressionList.size() > 0;
	}
}
