package backend;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the phone's installed package as ARouter reads it: on a phone, ARouter's ClassUtils lists the classes of
 * a package by opening the APK's dex files, which the Robolectric device has not got. Here the same classes (the route
 * tables the arouter compiler generated) are listed from the class path the app runs from.
 * Registered in src/test/resources/robolectric.properties.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowArouterClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> classNames = new HashSet<>();
        String path = packageName.replace('.', '/');
        Enumeration<URL> dirs = ShadowArouterClassUtils.class.getClassLoader().getResources(path);
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            // Unlike ARouter's dex scan, classes inside jars or in subpackages are not listed.
            if (!"file".equals(url.getProtocol())) continue;
            File[] files = new File(url.toURI()).listFiles();
            if (files == null) continue;
            for (File f : files) {
                if (f.getName().endsWith(".class")) {
                    classNames.add(packageName + "." + f.getName().substring(0, f.getName().length() - 6));
                }
            }
        }
        return classNames;
    }
}
