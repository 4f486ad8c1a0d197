/*
 * A null-safe emptiness test for lists, and a copy of a map's values into a new list.
 */
package com.sysazo.schedule.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListUtil {
	public static boolean isEmpty(List<?> list) {
		if (list == null) {
			return true;
		}
		if (list.size() == 0) {
			return true;
		}
		return false;
	}

	public static List<Integer> ergodicMap(Map<String, Integer> map) {
		Set<String> key = map.keySet();
		List<Integer> list = new ArrayList<Integer>();
		// Values come out in the map's key iteration order, and a null map throws.
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String s = it.next();
			list.add(map.get(s));
		}
		return list;
	}
}
