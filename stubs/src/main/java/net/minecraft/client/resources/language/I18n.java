// Stand-in for Minecraft 1.20.1 (net.minecraft): client translations, read from each loaded mod's assets/<modid>/lang/en_us.json.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

import net.minecraftforge.fml.ModList;

public final class I18n {
    private static Map<String, String> lang;

    public static synchronized String m_118938_(String key, Object... args) {
        if (lang == null) {
            lang = new HashMap<>();
            for (String modId : ModList.get().ids()) {
                // Loads en_us only and only once, where the game loads the selected language and
                // reloads it on a resource reload.
                try (InputStream in = I18n.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
                    if (in == null) continue;
                    Map<?, ?> entries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
                    entries.forEach((k, v) -> lang.put((String) k, (String) v));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        String format = lang.get(key);
        return format == null ? key : String.format(format, args);
    }
}
