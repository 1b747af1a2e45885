// Stand-in for Minecraft's InputUtil (net.minecraft.class_3675): key types and the names the controls screen shows.
package net.minecraft;

public class class_3675 {
    public static final int UNKNOWN_CODE = -1;

    public enum class_307 { field_1668, MOUSE }

    /** A key's display name: as the game gives it for a GLFW code (its English lang entry, or the printable character). */
    public static class_2561 keyName(class_307 type, int code) {
        if (code == UNKNOWN_CODE) return class_2561.method_43470("Not Bound");
        if (type == class_307.MOUSE) {
            return class_2561.method_43470(switch (code) {
                case 0 -> "Left Button";
                case 1 -> "Right Button";
                case 2 -> "Middle Button";
                default -> "Button " + (code + 1);
            });
        }
        if (code >= 33 && code <= 96) return class_2561.method_43470(String.valueOf((char) code));
        return class_2561.method_43470(switch (code) {
            case 32 -> "Space";
            case 256 -> "Escape";
            case 257 -> "Enter";
            case 258 -> "Tab";
            case 340 -> "Left Shift";
            case 341 -> "Left Control";
            case 342 -> "Left Alt";
            default -> code >= 290 && code <= 314 ? "F" + (code - 289) : "Key " + code;
        });
    }
}
