/*
 * Holds one captured image and its user-entered description; Raport keeps these for the report.
 */
package src.logical;

import java.awt.image.BufferedImage;

public class Snapshot {
    public BufferedImage img;
    public String description;
    public Snapshot(BufferedImage img, String description) {
        this.img = img;
        this.description= description;
    }
}
