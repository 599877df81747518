/*
 * Exercises the client's geo distance searches on three shops on one meridian. It checks which
 * shops are kept, their order, the distances filled into ShopDistance, and paging. Every test
 * reuses the shops saved and refreshed before it.
 */
package com.dorvilin.elsearch;

import com.dorvilin.elsearch.client.model.geo.GeoDistanceInput;
import com.dorvilin.elsearch.server.enums.ScriptType;
import com.dorvilin.elsearch.server.repository.PageList;
import com.dorvilin.elsearch.server.template.ScriptTemplate;
import com.ysscale.framework.model.page.PageQuery;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.elasticsearch.search.sort.SortOrder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Around (30, 120): "near" about 0.11 km away, "mid" 5.56 km, "far" 55.6 km; the radius is 10 km.
 */
class GeoTest extends EsTestBase {

    @BeforeEach
    void saveShops() throws Exception {
        // Saved out of distance order, so the asserted order must come from the sort; 0.001, 0.05
        // and 0.5 degrees of latitude at about 111.2 km per degree give the distances.
        client.save(Arrays.asList(shop("far", "far", 9, 30.5, 120), shop("near", "near", 100, 30.001, 120), shop("mid", "mid", 10, 30.05, 120)));
        refresh();
    }

    private static GeoDistanceInput input(ScriptTemplate template, int page, int limit) {
        // Searches around (30, 120) with the single given template and PageQuery's page and limit.
        GeoDistanceInput input = new GeoDistanceInput(Collections.singletonList(template), SortOrder.ASC, "location", new PageQuery(page, limit));
        input.setLatitude(30);
        input.setLongitude(120);
        return input;
    }

    private static GeoDistanceInput byDistance(int page, int limit) {
        // A string-typed script template on location; the tests show it sorts nearest first.
        return input(ScriptTemplate.builder().fieldName("location").fieldType(ScriptType.SCRIPT_STRING).sortOrder(SortOrder.ASC).build(), page, limit);
    }

    private static List<String> ids(List<? extends Shop> rows) {
        return rows.stream().map(Shop::getId).collect(Collectors.toList());
    }

    private static double distance(Shop row) {
        // The cast holds because the searches are asked for ShopDistance results.
        return ((ShopDistance) row).getDistance();
    }

    @Test
    void searchGeoDistanceKeepsThoseWithinTheDistanceNearestFirst() throws Exception {
        // With false only shops inside the radius come back, so far, at 55.6 km, is left out.
        List<Shop> within = client.searchGeoDistance(ShopDistance.class, byDistance(1, 10), false, "shop");
        assertEquals(Arrays.asList("near", "mid"), ids(within));
        assertEquals(0.11, distance(within.get(0)), 0.01);
        assertEquals(5.56, distance(within.get(1)), 0.01);

        // With true far is kept as well, still last by distance.
        List<Shop> all = client.searchGeoDistance(ShopDistance.class, byDistance(1, 10), true, "shop");
        assertEquals(Arrays.asList("near", "mid", "far"), ids(all));
        assertEquals(55.6, distance(all.get(2)), 0.1);
    }

    @Test
    void geoDistanceWithTheClassGiven() throws Exception {
        List<Shop> within = client.geoDistance(Shop.class, ShopDistance.class, byDistance(1, 10), false, "shop");
        assertEquals(Arrays.asList("near", "mid"), ids(within));
    }

    @Test
    void searchGeoDistancePageGivesEachPageItsOwnHits() throws Exception {
        // Limit 1 gives one shop per page: page 1 is near, page 2 is mid.
        assertEquals(Collections.singletonList("near"), ids(client.searchGeoDistancePage(ShopDistance.class, byDistance(1, 1), true, "shop").getRows()));
        PageList<Shop> page = client.searchGeoDistancePage(ShopDistance.class, byDistance(2, 1), true, "shop");
        assertEquals(Collections.singletonList("mid"), ids(page.getRows()));
        assertEquals(2, page.getNowPage());
        assertEquals(1, page.getPageSize());
        // The sort value is mid's distance in kilometres, the key for continuing after it.
        assertEquals(5.56, (Double) page.getSortValues()[0], 0.01);
    }

    @Test
    void integerScriptTemplateSortsNumerically() throws Exception {
        ScriptTemplate rank = ScriptTemplate.builder().fieldName("rank").fieldType(ScriptType.SCRIPT_INETGER).sortOrder(SortOrder.ASC).build();
        List<Shop> all = client.searchGeoDistance(ShopDistance.class, input(rank, 1, 10), true, "shop");
        // Ranks 9, 10 and 100 sort numerically as far, mid, near; compared as strings, 10, 100, 9
        // would give mid, near, far.
        assertEquals(Arrays.asList("far", "mid", "near"), ids(all));
    }
}
