// Stand-in for the LayaAir engine's native bridge, which runs script in the game's JS context.
// There is no engine here: each script call is kept and printed, so a run shows what the script
// would receive.
package layaair.game.browser;

import java.util.ArrayList;
import java.util.List;

public class ConchJNI {
    public static final List<String> calls = new ArrayList<>();

    public static void RunJS(String js) {
        calls.add(js);
        System.out.println("RunJS: " + js);
    }
}
