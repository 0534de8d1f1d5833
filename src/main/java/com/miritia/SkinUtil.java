/*
 * Replaces the "textures" property of a GameProfile with one of three fixed value and signature
 * pairs, chosen by a case-insensitive skin identifier. The caller passes a profile and an id. Any
 * existing textures entries are cleared first, then at most one new Property is put. Success is
 * logged to standard output and an unrecognized id to standard error. Besides its constants the
 * class keeps no state, and it changes the given profile in place.
 */
package com.miritia;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.util.UUID;

public class SkinUtil {
    /**
     * Parsed once when the class initializes; UUID.fromString throws IllegalArgumentException on a
     * malformed string, so an edited constant with a bad format would make class initialization
     * fail.
     */
    public static final UUID HOST13_UUID = UUID.fromString("fcce03a0-5fdd-4079-911d-0442b74c164a");
    public static final UUID HOST12_UUID = UUID.fromString("6df3cdd0-5ac0-4e1a-911d-21e4ce4960b0");
    public static final UUID HOST11_UUID = UUID.fromString("98972f64-6a25-47b8-a25d-d4e2e0435b8c");

    /**
     * Each value constant is only ever passed together with the signature constant of the same
     * prefix into one Property, so replacing one of a pair means replacing both.
     */
    private static final String HOST13_VALUE = "ewogICJ0aW1lc3RhbXAiIDogMTc3OTUyMjU2NTA1MCwKICAicHJvZmlsZUlkIiA6ICJmY2NlMDNhMDVmZGQ0MDc5OTExZDA0NDJiNzRjMTY0YSIsCiAgInByb2ZpbGVOYW1lIiA6ICJudWxscGF0aG9mZmljaWFsIiwKICAic2lnbmF0dXJlUmVxdWlyZWQiIDogdHJ1ZSwKICAidGV4dHVyZXMiIDogewogICAgIlNLSU4iIDogewogICAgICAidXJsIiA6ICJodHRwOi8vdGV4dHVyZXMubWluZWNyYWZ0Lm5ldC90ZXh0dXJlL2FjNTEwZjg1ZmE5NjI2MWJiNzVjYjEwZjJhMTU5MjM4M2JlZDk2ZmZiMGFiNzNlNGQ5NTU0NzQ2YzI3M2I2ZjAiCiAgICB9CiAgfQp9";
    private static final String HOST13_SIGNATURE = "p2bg/pwi61oYGKR9qhOkuV42r/wJ8i7elrUSmUdXomnP3gKabHKJytfhS2eI+0ZHoBHqFYFe+1ymR/v76xmexMnGejduAJPPM8cBmCaa0jn3Efu8PPEYMYPIR0B9uJ/xXwiI1I1H334qCyl5Ojfta8DZKxEc02HF8SZciKmMC+0+Iz8gxZCGPZaA9bs3VXboVRhfj64MnzD6pGX1D3FvPZdyLq6XiVeDHKA8O3fbsAZwcsI3L3ciQoEXH7DYatIlRx81uXpjR9kCzbNwpc99yWTstlz0hFRi4yOSnXkB695+07xqFY04vR83x9PIRaO4ZYTIwKp9YtjisUNxQDIQbYdtIdFRdFv5kTcF7xkJPaEpFiP3DVzL1TGcmAOXoeuDuFz0TIYNiaGpzYCrT9u5BpCHKAhFos38N9yiRCf0Wx4XBbXxoPH3S0QYhhaTnuylyJsRC2CDo0A96wTgs+NybOof3vBjO9Rdv3+lDgBp0pWMXGSFORZe9j7fpRKFdyB1E0nL7JtF/4nL8Sm1teWk0jD4TmV8tdsWmCbQVaC8o7LrJo+nF7mcRUNbx46wVR7UOVUVuoV2J8oHIRbTd+g/qEUoHgpiGX+hrdYyORFjgi9ysf0U64FY/AIcpk9IkZ6op1EjL3VFQbOKrggPWV6ZkAGKuav0OO7NZR4oLfKx0Ys=";

    private static final String HOST12_VALUE = "ewogICJ0aW1lc3RhbXAiIDogMTc3OTMwMTEyNzE2NSwKICAicHJvZmlsZUlkIiA6ICI2ZGYzY2RkMDVhYzA0ZTFhOTExZDIxZTRjZTQ5NjBiMCIsCiAgInByb2ZpbGVOYW1lIiA6ICJtZGlrMDkwOSIsCiAgInNpZ25hdHVyZVJlcXVpcmVkIiA6IHRydWUsCiAgInRleHR1cmVzIiA6IHsKICAgICJTS0lOIiA6IHsKICAgICAgInVybCIgOiAiaHR0cDovL3RleHR1cmVzLm1pbmVjcmFmdC5uZXQvdGV4dHVyZS85NzUxNWJkMTc2NmYyZTEwNjM2NjRmOGU5NmQ0MWIyYjY5OTBhNTlmYmFjY2FhY2M5MzMzZjg5OTJmNGM4ZmE1IgogICAgfQogIH0KfQ==";
    private static final String HOST12_SIGNATURE = "rsWCCtKqhRLCmk4tcj1fK3bQvXuSz51jG4FjHY6Hf5FsHfzV2v1mXNqdroMOP0BU3/LPd7AX7RuJzz2HmwM45iMZhnWOPzFVOODtzB2EvuswCzJxOm2scaskaRrJYYvaTt61prkQiUNOm9jg1CAnZDHNZ7Sg6pnkCQiVmvnzvPAOXU3I6thhjK+YDnl/c7VXgxUElsj/frLmaE1njbBIGa1jQcuXHBDWEwlkC/hhbEwWwo20ga8BUdRIsLh8jxrcr0mCICkKRsqYOM29PCpuC39m1sl6hi7kPslLrjg7hPwaM5TK7o+iI8qlpm132vux5uhclhrPPtUnctRb0UEYomG/dwezvPCVUQpp2nmPul1q2tnyXo9pqnRt6qI4QiK/jrKWMcp2hlmjGQ2AOEHHU6h+/BwKXGlbyopC91xeF/mq2i3FAgN51Ka29m42oVkurz7Jj4C6/wgoyBk/zJ2Q1Eed5y4RqV7G0u3V6YJ6FzIpacAHKosHojTrnDX02UUBAOwEEKhMiNYCCHwX32cZaZZM417/q3k+iUMdtKhCel/BiGkMbrYfvvSGbPEkW/HVYKZS6oov1poKPLGMHGQgcTFRLwnBWyM6nS/Vel5ywvA+l9AVhXhzUIlyybRi2LnzDXnDCgSh7ByVgRUCoPyoodbdMD3i/ZlxLlw8d/Xt51A=";

    private static final String HOST11_VALUE = "ewogICJ0aW1lc3RhbXAiIDogMTc3OTMwMzU5NzQ3MCwKICAicHJvZmlsZUlkIiA6ICI5ODk3MmY2NDZhMjU0N2I4YTI1ZGQ0ZTJlMDQzNWI4YyIsCiAgInByb2ZpbGVOYW1lIiA6ICJtaXR5eTEiLAogICJzaWduYXR1cmVSZXF1aXJlZCIgOiB0cnVlLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDZjYzIxYTJjODMyNGZhMGJiYzUzYzAzYzBlOWVlMWNjN2QyMmNiY2RmYTllMzAyY2E1N2IzMjMzNjFkZTQ0OCIKICAgIH0KICB9Cn0=";
    private static final String HOST11_SIGNATURE = "j50k8Oo0OJi46ca3AFBrEXrefRXW4m5hxC1acHUcBfjAGaYyRU5z39fK6Q1aIxdUPuBbfengZomGY03KDTSjZIIn7d6uP8QShlBKmHHU0ak7oADPgrIbdJJP0x+PmWu+VQWjfBXk+VWYQP8gRXi0dS/AHyYfhdMFaJ7Tk2Pv1AKnYunT/lttKdFlwjOeuSc1q87QLR+NDuICQYYiAwKCmPor10VSwGO8Pl/E2rqkLppSLrb7HtYCLnUika6DS1YGZMHq2I8SsG522W9FC2YP4YpwSPDVf96X8yympk0valgIY5eSy8X+vGkkn8dG3sC5fAJys6Pi6t3h5aCx5Zh9SpDtH13tqdv/8cWbGiM40YY6zwgQkVj55IlWX5sWB52HHcW0eo85WAgJLlqJ5MeMDsjueXNJAyXKRJI/SRgDmxAfoBLXToAoRpaFeVNgTq0xTZ8njn8tmw9oVtN3iI5BoAOPMPjR3WAwdX1PjmYMC3ko2HvYctJvDJjw4x0sZxvBgDg8vL6PnKBiAfSOBhsE6lVnftDOGFqBIyVVpiATe5ZJYk/r4iNaI8lTKpOib8eylT7nNkGgeiNh4YXnz9TXon7Lgc4gRS1+93iaVRXYyk6FUxaSffOzjd7fEtI8bdlXNEsc3HV7XKyYbFLBrKIjkiz+l5Dz1d8LlaIFT+54Lj0=";

    /**
     * The profile must be non-null, because getProperties is called on it unconditionally before
     * any check. A null skinId is accepted: each literal-first equalsIgnoreCase returns false, so
     * null reaches the error branch.
     */
    public static void applySkinToProfile(GameProfile profile, String skinId) {
        // Runs before the id is matched, so an unknown id leaves the profile with no textures at
        // all rather than its previous one. Because the property map can hold several values under
        // one key, clearing first leaves exactly one textures entry after a successful match.
        profile.getProperties().removeAll("textures");
        // The comparison ignores case, so an id of "HOST12" or "Host12" skips this branch and
        // matches the second one.
        if ("host13".equalsIgnoreCase(skinId)) {
            profile.getProperties().put("textures", new Property("textures", HOST13_VALUE, HOST13_SIGNATURE));
            // The log names the profile by getName, so a profile without a name prints "null"
            // here.
            System.out.println("[Unknown Host] Applied Host13 skin to profile: " + profile.getName());
        } else if ("host12".equalsIgnoreCase(skinId)) {
            profile.getProperties().put("textures", new Property("textures", HOST12_VALUE, HOST12_SIGNATURE));
            System.out.println("[Unknown Host] Applied Host12 skin to profile: " + profile.getName());
        } else if ("host11".equalsIgnoreCase(skinId)) {
            profile.getProperties().put("textures", new Property("textures", HOST11_VALUE, HOST11_SIGNATURE));
            System.out.println("[Unknown Host] Applied Host11 skin to profile: " + profile.getName());
        } else {
            // No exception is thrown, so callers cannot tell from the return that nothing was
            // applied, and the textures removed above stay removed.
            System.err.println("[Unknown Host] Unknown skin ID: " + skinId);
        }
    }

}
