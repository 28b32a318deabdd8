/*
 * Links a vertex shader with either the given fragment shader or a second FragmentShader built
 * from it, choosing by the alternate flag, and links each variant lazily on first use. use links
 * the selected variant and activates it through a static record of the bound program, which skips
 * redundant native switches. Uniform and attribute lookups share one name cache for both variants,
 * cleared when the variant changes and on dispose, and need this program to be the one currently
 * bound.
 */
package selfie.photo.editor.opengl;

import android.opengl.GLU;

import java.util.HashMap;

import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.other.Native;

/**
 * OpenGL Program类
 *
 * <p>持有<code>VertexShader</code>和<code>FragmentShader</code>，
 * 在首次使用时将其链接为Program
 */
public class Program extends GlResource {
    /**
     * Last id passed to Native.useProgram by activate, shared by all programs; isLinked compares
     * against it.
     */
    private static volatile int currentProgram;
    private final HashMap<String, Integer> locationCache = new HashMap<String, Integer>();
    private VertexShader vertexShader;
    private FragmentShader fragmentShader;
    private FragmentShader alternateFragment;
    private int programId = 0;
    private int alternateId = 0;
    private boolean alternate;

    public Program(VertexShader pVShader, FragmentShader pFShader) {
        this.vertexShader = pVShader;
        this.fragmentShader = pFShader;
        alternateFragment = new FragmentShader(pFShader, true);
    }

    protected static int activate(int prog) {
        int nativePgm = prog;
        int oldProg = currentProgram;

        /* Track the bound program to skip redundant native calls */
        if (oldProg != nativePgm) {
            currentProgram = nativePgm;
            Native.useProgram(nativePgm);
        }

        // The previous id is returned, letting a caller switch back with another activate call.
        return oldProg;
    }

    public static void checkErrors() {
        int errorCode = 0;
        while ((errorCode = Native.getError()) != 0) {
            DebugLog.logErrorWithTag("glerror", GLU.gluErrorString(errorCode));
        }
    }

    private boolean isLinked() {
        // True only while one of this program's ids is the bound one, so location lookups need
        // use() first.
        return currentProgram == programId || currentProgram == alternateId;
    }

    public void setAlternate(boolean alternate) {
        if (this.alternate != alternate) {
            // Cached locations belong to the previously selected variant, so they are dropped on a
            // switch.
            locationCache.clear();
        }
        this.alternate = alternate;
    }

    @Override
    protected void onDispose() {
        programId = Native.deleteProgram(programId);
        alternateId = Native.deleteProgram(alternateId);
        locationCache.clear();
    }

    protected void ensureLinked() {
        // Only the selected variant is linked; the other stays 0 until setAlternate selects it.
        if (!alternate && programId == 0) {
            programId = linkProgram(vertexShader.getHandle(), fragmentShader.getHandle());
        }

        if (alternate && alternateId == 0) {
            alternateId = linkProgram(vertexShader.getHandle(), alternateFragment.getHandle());
        }
    }

    public int getId() {
        ensureLinked();
        return alternate ? alternateId : programId;
    }

    public void use() {
        ensureLinked();
        activate(getId());
    }

    @Override
    public String toString() {
        return super.toString();
    }

    protected static int linkProgram(int vertexShader, int fragmentShader) {
        int nativePgm = Native.createProgram();

        if (nativePgm == 0) {
            throw new RuntimeException("Failed to create native pgm");
        }

        // On failure, pending GL errors are logged, the info log is read before the program is
        // deleted, and the exception carries that log.
        if (Native.linkProgram(nativePgm, vertexShader, fragmentShader) != 1) {
            checkErrors();
            String errorLog = Native.getProgramInfoLog(nativePgm);
            Native.deleteProgram(nativePgm);
            throw new RuntimeException("Failed to link native pgm =>" + errorLog);
        }

        return nativePgm;
    }

    /**
     * 返回着色器中的一致变量的索引
     *
     * @param name 一致变量的名字
     * @return 索引值
     */
    public final int uniformLocation(String name) {
        Integer loc = locationCache.get(name);
        if (loc != null) {
            return loc;
        }

        // Cache hits skip this check; a miss needs this program bound through use().
        if (!isLinked()) {
            throw new IllegalStateException("Load pgm before get the uniform location =>" + name);
        }
        int localLoc = Native.getUniformLocation(getId(), name);
        // A -1 location is treated as an error and is not cached, so each failed lookup throws
        // again.
        if (localLoc == -1) {
            throw new IllegalStateException("Failed to find uniform location in PGM => " +
                    name + "V Shader" + vertexShader.name + "F Shader" + fragmentShader.name);
        }

        locationCache.put(name, localLoc);
        loc = localLoc;

        return loc;
    }

    /**
     * 返回着色器中的attrib变量的索引
     *
     * @param name attrib变量的名字
     * @return 索引值
     */
    public final int attribLocation(String name) {
        Integer loc = locationCache.get(name);
        if (loc != null) {
            return loc;
        }

        if (!isLinked()) {
            throw new IllegalStateException("Load pgm before get the attribute location => " + name);
        }

        int localLoc = Native.getAttribLocation(getId(), name);
        if (localLoc == -1) {
            throw new IllegalStateException("Failed to find attribute location in pgm => " +
                    name + "V Shader" + vertexShader.name + "F Shader" + fragmentShader.name);
        }

        locationCache.put(name, localLoc);
        loc = localLoc;

        return loc;
    }
}
