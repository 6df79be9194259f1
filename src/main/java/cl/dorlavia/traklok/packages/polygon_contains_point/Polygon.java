/*
 * Builder collects vertices in order, and build copies them, so later addVertex calls leave a
 * built polygon unchanged. contains then answers by the even-odd rule over all edges, the closing
 * edge included.
 */
package cl.dorlavia.traklok.packages.polygon_contains_point;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed polygon; contains() casts a ray from the point and counts the edges it crosses.
 */
public class Polygon {
    private final List<Point> vertices;

    private Polygon(List<Point> vertices) {
        this.vertices = vertices;
    }

    public static class Builder {
        private final List<Point> vertices = new ArrayList<>();

        public Builder addVertex(Point point) {
            vertices.add(point);
            return this;
        }

        /**
         * Throws when fewer than three vertices were added.
         */
        public Polygon build() {
            if (vertices.size() < 3) {
                throw new IllegalStateException("A polygon needs at least 3 vertices");
            }
            return new Polygon(new ArrayList<>(vertices));
        }
    }

    public boolean contains(Point point) {
        boolean inside = false;
        for (int i = 0, j = vertices.size() - 1; i < vertices.size(); j = i++) {
            Point a = vertices.get(i);
            Point b = vertices.get(j);
            // Only edges straddling the point's y count, which also keeps b.y - a.y nonzero, and
            // only where the point lies left of the crossing. For the square
            // (0,0),(2,0),(2,2),(0,2) and point (1,1), the ray crosses the edge at x=2 but not the
            // one at x=0, so the point is inside.
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}
