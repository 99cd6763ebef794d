/*
 * Maps each FilterType to a filter built on ExpressionFilter, which wraps one GLSL colour
 * expression in a fixed fragment shader; the subclasses only choose the expression. Results are
 * clamped to 0..1 and each pixel's alpha is kept, so no expression needs to guard its own range.
 */
package filtertools;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The camera and filter screens' effects: one filter class per type, each with its own shader.
 */
public class FilterTools {
    /**
     * Every constant needs a case in createFilter, or that call throws.
     */
    public enum FilterType {
        WHITE_BALANCE, I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN, I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_XPROII, MONOCHROME, VIGNETTE, GRAYSCALE, SEPIA
    }

    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case WHITE_BALANCE:
                return new WhiteBalanceFilter();
            case I_1977:
                return new I1977Filter();
            case I_AMARO:
                return new AmaroFilter();
            case I_BRANNAN:
                return new BrannanFilter();
            case I_EARLYBIRD:
                return new EarlybirdFilter();
            case I_HEFE:
                return new HefeFilter();
            case I_HUDSON:
                return new HudsonFilter();
            case I_INKWELL:
                return new InkwellFilter();
            case I_LOMO:
                return new LomoFilter();
            case I_LORDKELVIN:
                return new LordKelvinFilter();
            case I_NASHVILLE:
                return new NashvilleFilter();
            case I_RISE:
                return new RiseFilter();
            case I_SIERRA:
                return new SierraFilter();
            case I_SUTRO:
                return new SutroFilter();
            case I_TOASTER:
                return new ToasterFilter();
            case I_VALENCIA:
                return new ValenciaFilter();
            case I_XPROII:
                return new XproIIFilter();
            case MONOCHROME:
                return new MonochromeFilter();
            case VIGNETTE:
                return new VignetteFilter();
            case GRAYSCALE:
                return new GrayscaleFilter();
            case SEPIA:
                return new SepiaFilter();
            // Reached only by a constant with no case above; a null type throws before the switch
            // picks any case.
            default:
                throw new IllegalArgumentException("No filter of type " + type);
        }
    }

    /**
     * A filter whose fragment shader sets each pixel to one expression of its colour c.
     */
    public static class ExpressionFilter extends GPUImageFilter {
        /**
         * The expression is pasted into the shader as text, so it must be a GLSL vec3 written in
         * c, and it may use textureCoordinate. A typo fails when the shader is compiled, not here.
         */
        public ExpressionFilter(String colorExpression) {
            super(NO_FILTER_VERTEX_SHADER, ""
                    + "varying highp vec2 textureCoordinate;\n"
                    + "uniform sampler2D inputImageTexture;\n"
                    + "void main() {\n"
                    + "    lowp vec4 texel = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "    lowp vec3 c = texel.rgb;\n"
                    + "    gl_FragColor = vec4(clamp(" + colorExpression + ", 0.0, 1.0), texel.a);\n"
                    + "}");
        }
    }

    public static class WhiteBalanceFilter extends ExpressionFilter {
        public WhiteBalanceFilter() {
            // Returns c unchanged, so this type leaves the picture as it is.
            super("c");
        }
    }

    public static class I1977Filter extends ExpressionFilter {
        public I1977Filter() {
            // Moves each pixel 15% of the way toward a pink.
            super("mix(c, vec3(1.0, 0.75, 0.8), 0.15)");
        }
    }

    public static class AmaroFilter extends ExpressionFilter {
        public AmaroFilter() {
            // Mid grey 0.5 becomes 0.58, and anything above about 0.88 clips to white.
            super("c * 1.1 + vec3(0.03)");
        }
    }

    public static class BrannanFilter extends ExpressionFilter {
        public BrannanFilter() {
            // Takes away 30% of the saturation, then warms the result: red is multiplied by 1.1
            // and blue by 0.9.
            super("mix(c, vec3(dot(c, vec3(0.3, 0.59, 0.11))), 0.3) * vec3(1.1, 1.05, 0.9)");
        }
    }

    public static class EarlybirdFilter extends ExpressionFilter {
        public EarlybirdFilter() {
            super("c * vec3(1.1, 0.95, 0.8)");
        }
    }

    public static class HefeFilter extends ExpressionFilter {
        public HefeFilter() {
            // The power darkens the middle tones and the 1.1 lifts them back: 0.5 becomes 0.44,
            // then 0.48.
            super("pow(c, vec3(1.2)) * 1.1");
        }
    }

    public static class HudsonFilter extends ExpressionFilter {
        public HudsonFilter() {
            super("c * vec3(0.9, 1.0, 1.15)");
        }
    }

    public static class InkwellFilter extends ExpressionFilter {
        public InkwellFilter() {
            // All three channels get the same weighted sum, so the output is grey.
            super("vec3(dot(c, vec3(0.3, 0.6, 0.1)))");
        }
    }

    public static class LomoFilter extends ExpressionFilter {
        public LomoFilter() {
            // The smoothstep curve fixes 0, 0.5 and 1 and spreads the rest: 0.25 becomes 0.16 and
            // 0.75 becomes 0.84, which raises contrast.
            super("c * c * (3.0 - 2.0 * c)");
        }
    }

    public static class LordKelvinFilter extends ExpressionFilter {
        public LordKelvinFilter() {
            super("c * vec3(1.2, 1.0, 0.75)");
        }
    }

    public static class NashvilleFilter extends ExpressionFilter {
        public NashvilleFilter() {
            // Blends 20% toward a warm pink.
            super("mix(c, vec3(0.97, 0.69, 0.6), 0.2)");
        }
    }

    public static class RiseFilter extends ExpressionFilter {
        public RiseFilter() {
            super("mix(c, vec3(1.0, 0.9, 0.7), 0.15) * 1.05");
        }
    }

    public static class SierraFilter extends ExpressionFilter {
        public SierraFilter() {
            // Moving 15% toward mid grey narrows the range: black becomes 0.075 and white 0.925.
            super("mix(c, vec3(0.5), 0.15)");
        }
    }

    public static class SutroFilter extends ExpressionFilter {
        public SutroFilter() {
            super("c * vec3(0.85, 0.8, 0.95)");
        }
    }

    public static class ToasterFilter extends ExpressionFilter {
        public ToasterFilter() {
            super("c * vec3(1.15, 0.9, 0.8) + vec3(0.05, 0.0, 0.0)");
        }
    }

    public static class ValenciaFilter extends ExpressionFilter {
        public ValenciaFilter() {
            super("mix(c, vec3(1.0, 0.85, 0.7), 0.1)");
        }
    }

    public static class XproIIFilter extends ExpressionFilter {
        public XproIIFilter() {
            // Uses the same contrast curve as the Lomo type, then adds a slight green lift and a
            // blue cut.
            super("c * c * (3.0 - 2.0 * c) * vec3(1.0, 1.05, 0.9)");
        }
    }

    public static class MonochromeFilter extends ExpressionFilter {
        public MonochromeFilter() {
            // Makes grey from the luma weights, then tints it brown: white becomes 0.96, 0.72,
            // 0.48.
            super("vec3(dot(c, vec3(0.2125, 0.7154, 0.0721))) * vec3(0.96, 0.72, 0.48)");
        }
    }

    public static class VignetteFilter extends ExpressionFilter {
        public VignetteFilter() {
            // Darkens with distance from the centre: the centre keeps full brightness, and a
            // corner, 0.71 away, keeps 0.58.
            super("c * (1.0 - 0.6 * distance(textureCoordinate, vec2(0.5)))");
        }
    }

    public static class GrayscaleFilter extends ExpressionFilter {
        public GrayscaleFilter() {
            super("vec3(dot(c, vec3(0.2125, 0.7154, 0.0721)))");
        }
    }

    public static class SepiaFilter extends ExpressionFilter {
        public SepiaFilter() {
            // White gives 1.35, 1.20 and 0.94 before the clamp, so it ends as 1, 1, 0.94: a cream
            // tint.
            super("vec3(dot(c, vec3(0.393, 0.769, 0.189)), dot(c, vec3(0.349, 0.686, 0.168)), dot(c, vec3(0.272, 0.534, 0.131)))");
        }
    }
}
