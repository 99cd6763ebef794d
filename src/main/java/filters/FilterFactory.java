/*
 * Builds one GPUImage filter from the inline shader below, using the library's pass-through vertex
 * shader.
 */
package filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Makes the skin-whitening filter of the whiten screen.
 */
public class FilterFactory {
    // Lifts the darker tones most and warms them slightly, leaving highlights near white.
    public static final String WHITEN_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 lifted = log(color.rgb * 2.0 + 1.0) / log(3.0);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, lifted * vec3(1.0, 0.98, 0.96), 0.7), color.a);\n"
            + "}";

    /**
     * Example for a channel at 0.5: lifted is log 2 / log 3 = 0.63, and the 70% mix gives red 0.59
     * and blue 0.57.
     */
    public GPUImageFilter createFilter(Context context) {
        return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, WHITEN_FRAGMENT_SHADER);
    }
}
