/*
 * Base bean with a session map of string lists; subclasses inherit a toString that delegates to
 * BeanFormatter.
 */
package com.wellebex.winner.pazq.data.bean;

import com.wellebex.winner.pazq.common.util.BeanFormatter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PABaseBean implements Serializable {
	public Map<String, List<String>> session;
	@Override
	public String toString() {
		return BeanFormatter.format(this);
	}
}
