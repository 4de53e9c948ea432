package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment, which no registry here serves. Glide 3.7.0 and ARouter name it in
 * their signatures; the app itself uses androidx, so only its name is needed.
 */
public class Fragment {
}
