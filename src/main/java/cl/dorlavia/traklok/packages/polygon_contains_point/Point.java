/*
 * Immutable pair of coordinates, used for Polygon's vertices and for the points it tests.
 */
package cl.dorlavia.traklok.packages.polygon_contains_point;

public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
