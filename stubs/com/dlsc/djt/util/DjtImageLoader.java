// Stand-in for the DJT toolkit class com.dlsc.djt.util.DjtImageLoader: loads an image from the classpath or a file; a missing one gives a blank 16x16 image.
package com.dlsc.djt.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import javax.imageio.ImageIO;

public class DjtImageLoader {
    public static Image load(String path, Component observer) {
        return load(path, null, observer, true);
    }

    public static Image load(String path, Component observer, boolean wait) {
        return load(path, null, observer, wait);
    }

    /**
     * Loads path relative to the package of the named class, then from the classpath root, then as a file.
     * The image is read completely, so it is always loaded when returned.
     */
    public static Image load(String path, String className, Component observer, boolean wait) {
        ClassLoader cl = DjtImageLoader.class.getClassLoader();
        URL url = null;
        if (className != null && className.lastIndexOf('.') > 0) {
            String pkg = className.substring(0, className.lastIndexOf('.')).replace('.', '/');
            url = cl.getResource(pkg + "/" + path);
        }
        if (url == null) {
            url = cl.getResource(path);
        }
        try {
            Image image = null;
            if (url != null) {
                image = ImageIO.read(url);
            } else if (new File(path).isFile()) {
                image = ImageIO.read(new File(path));
            }
            if (image != null) {
                return image;
            }
        } catch (Exception e) {
            System.err.println("DjtImageLoader: cannot read " + path + ": " + e);
        }
        return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    }
}
