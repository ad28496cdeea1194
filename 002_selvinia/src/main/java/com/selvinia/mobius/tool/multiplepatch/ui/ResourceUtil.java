/*
 * Static UI helpers built around I18NManager. They provide localized strings from the Resources
 * bundle for the default locale, tag substitution in messages, reformatting of "0x"-prefixed comma
 * lists, and image loading that prefers a file under the working directory over the classpath
 * copy.
 */
package com.selvinia.mobius.tool.multiplepatch.ui;

import com.selvinia.mobius.tool.multiplepatch.utils.I18NManager;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.StringTokenizer;

public class ResourceUtil {

    private static Toolkit toolkit = Toolkit.getDefaultToolkit();

    private static final String className = "com.selvinia.mobius.tool.multiplepatch.ui.Resources";

    private static final String IMAGE_PATH = "/com/selvinia/mobius/tool/multiplepatch/images/";

    private static I18NManager i18nManager = I18NManager.getI18NManager(Locale.getDefault(), className);

    private ResourceUtil() {
    }

    public static String getString(String key) {
        return i18nManager.getString(key);
    }

    public static String replace(String message, String tag, String value) {
        return I18NManager.replaceTag(message, tag, value);
    }

    /**
     * A null input becomes an empty string, and input not starting with 0x or 0X is returned
     * unchanged. Otherwise each comma-separated token loses its first two characters and the
     * pieces are joined with colons: "0x0A,0x1B" gives "0A:1B".
     */
    public static final String processString(String str) {
        if (str == null)
            return "";
        if (!str.toUpperCase().startsWith("0X"))
            return str;
        StringTokenizer st = new StringTokenizer(str, ",", false);
        StringBuffer sb = new StringBuffer(64);
        String tmp = null;
        while (st.hasMoreTokens()) {
            tmp = st.nextToken().substring(2);
            sb.append(tmp).append(":");
        }
        // Drops the colon appended after the last token.
        return sb.toString().substring(0, sb.length() - 1);
    }

    public static Image getImage(String image) {
        image = IMAGE_PATH + image;
        // The path is resolved against the working directory, so a local images folder takes
        // precedence over the packaged image.
        File file = new File("./" + image);
        if (file.exists()) {
            URL imgURL;
            try {
                imgURL = file.toURL();
                return (toolkit.getImage(imgURL));
            } catch (MalformedURLException e) {
                // failed. fall back to the classpath resource below
            }
        }
        // Reached when no local file exists or its URL could not be formed; loads the image from
        // the classpath.
        return (toolkit.getImage(ResourceUtil.class.getResource(image)));

    }

}
