package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for the GPUImage library (a GPU renderer; no OpenGL here): a filter is its shader
 * pair, held but never compiled.
 */
public class GPUImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    public final String vertexShader;
    public final String fragmentShader;

    /**
     * Lacks the library's no-argument constructor, which uses the pass-through shader pair.
     */
    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }
}
