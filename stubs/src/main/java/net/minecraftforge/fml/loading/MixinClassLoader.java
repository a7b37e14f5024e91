// Stand-in for Forge's mod launcher (net.minecraftforge.fml.loading): the system class loader that loads the game's and the mods' classes itself and weaves the mixins into them.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public class MixinClassLoader extends ClassLoader {
    /** Packages loaded here, child-first; everything else, this package included, comes from the parent. */
    private static final List<String> OWN = List.of("com.lorvanex.", "net.minecraft.", "net.minecraftforge.", "com.mojang.",
            "me.drqonic.", "com.crafttaleclash.", "xyz.pixelatedw.", "xaero.");

    private IMixinTransformer transformer;

    public MixinClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith(getClass().getPackageName() + ".") || OWN.stream().noneMatch(name::startsWith)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            byte[] bytes;
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                bytes = in.readAllBytes();
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
            bytes = transformer().transformClassBytes(name, name, bytes);
            return defineClass(name, bytes, 0, bytes.length);
        }
    }

    /** Boots Mixin on the first class loaded here: client side, the mod's config, then phases INIT and DEFAULT. */
    private synchronized IMixinTransformer transformer() {
        if (transformer == null) {
            MixinBootstrap.init();
            // Always the client side; Forge's launcher takes the side from the running
            // distribution.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            Mixins.addConfiguration("cttsiege.mixins.json");
            HostMixinService service = (HostMixinService) MixinService.getService();
            service.phaseConsumer.accept(MixinEnvironment.Phase.INIT);
            service.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
            transformer = service.transformerFactory.createTransformer();
        }
        return transformer;
    }
}
