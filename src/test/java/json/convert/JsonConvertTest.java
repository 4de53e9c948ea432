/*
 * Checks JsonUtils.toJson and JsonConverter.parse against each other on public-field beans, with
 * org.json's JSONObject reading the written text on its own. Spot and Holder cover scalars,
 * BigDecimal, generic lists, maps, sets, a sorted set, an int array and a reference to the same
 * type.
 */
package json.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;

public class JsonConvertTest {
	public static class Spot {
		public String name;
		public int level;
		public BigDecimal price;
		public List<String> tags;
		public Map<String, Integer> counts;
		public Spot next;
	}

	public static class Holder {
		public List<Spot> spots;
		public Set<Integer> ids;
		public int[] codes;
		/**
		 * A concrete TreeSet, so parse must build that exact type. The second test relies on its
		 * sort order to get "a" first from the input ["b","a"].
		 */
		public TreeSet<String> names;
	}

	@Test
	public void beanGoesToJsonAndBack() throws Exception {
		Spot spot = new Spot();
		spot.name = "West Lake";
		spot.level = 5;
		spot.price = new BigDecimal("12.50");
		spot.tags = Arrays.asList("lake", "park");
		spot.counts = new LinkedHashMap<String, Integer>();
		spot.counts.put("visits", 3);

		String json = JsonUtils.toJson(spot);
		JSONObject parsed = new JSONObject(json);
		assertEquals("West Lake", parsed.getString("name"));
		assertEquals(3, parsed.getJSONObject("counts").getInt("visits"));
		assertTrue(parsed.isNull("next"));

		Spot back = (Spot) JsonConverter.parse(json, Spot.class);
		assertEquals("West Lake", back.name);
		assertEquals(5, back.level);
		assertEquals(new BigDecimal("12.50"), back.price);
		assertEquals(Arrays.asList("lake", "park"), back.tags);
		assertEquals(Integer.valueOf(3), back.counts.get("visits"));
		assertNull(back.next);
	}

	@Test
	public void nestedListsSetsAndArraysConvert() throws Exception {
		// ids repeats 1, so the Set must collapse the three values to {1,2}.
		String json = "{\"spots\":[{\"name\":\"a\",\"next\":{\"name\":\"b\"}}],\"ids\":[1,1,2],\"codes\":[7,8],\"names\":[\"b\",\"a\"]}";
		Holder holder = (Holder) JsonConverter.parse(json, Holder.class);
		assertEquals("b", holder.spots.get(0).next.name);
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), holder.ids);
		assertEquals(8, holder.codes[1]);
		assertEquals("a", holder.names.first());

		assertEquals("[1,2]", JsonUtils.toJson(new Integer[] { 1, 2 }));
		assertEquals("[7,8]", new JSONObject(JsonUtils.toJson(holder)).getJSONArray("codes").toString());
		assertEquals("[\"x\"]", JsonUtils.toJson(new HashSet<String>(Arrays.asList("x"))));
	}

	@Test
	public void simpleValuesAndNulls() throws Exception {
		assertEquals("\"say \\\"hi\\\"\"", JsonUtils.toJson("say \"hi\""));
		// A top-level number is expected as a quoted string, and a null value as null rather than
		// the text null. An empty input parses to null, and a String target comes back trimmed.
		assertEquals("\"42\"", JsonUtils.toJson(42));
		assertNull(JsonUtils.toJson(null));
		assertNull(JsonConverter.parse("", Spot.class));
		assertEquals("plain", JsonConverter.parse(" plain ", String.class));
	}

	@Test(expected = IllegalArgumentException.class)
	public void rawListIsRefused() throws Exception {
		// A raw List carries no element type, and the converter is expected to refuse it with
		// IllegalArgumentException.
		JsonConverter.parse("[1]", List.class);
	}
}
