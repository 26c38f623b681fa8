/*
 * Prints the short banner, a blank line, then the full banner for the folder in the first
 * argument, or null.
 */
import com.milaren.buildInfo.BuildInfoProvider;

public class Example {

    public static void main(String[] args) {
        BuildInfoProvider provider = BuildInfoProvider.instance(args.length > 0 ? args[0] : null);
        System.out.println(provider.getShortBanner());
        System.out.println();
        System.out.println(provider.getBanner());
    }
}
