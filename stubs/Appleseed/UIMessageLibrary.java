// Stand-in for HOBOware's UIMessageLibrary: its numbered messages, the three that the plug-in reads.
package Appleseed;

public class UIMessageLibrary {
    public static String getMessage(int id) {
        switch (id) {
            case 102: return "The two raw values must be different.";//$NON-NLS-1$
            case 103: return "The two scaled values must be different.";//$NON-NLS-1$
            case 828: return "Help";//$NON-NLS-1$
            default: throw new IllegalArgumentException("No message " + id);//$NON-NLS-1$
        }
    }
}
