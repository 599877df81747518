/*
 * Latitude and longitude in degrees, written to JSON as lat and lon, the object form a geo_point
 * field accepts.
 */
package com.dorvilin.elsearch.client.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 地理位置 (纬度,经度), 创建索引时映射为 geo_point
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RLocation {
    private double lat;
    private double lon;
}
