/*
 * Draws frames that arrive through a SurfaceTexture bound to an external OES texture. With
 * displayLocation 1 the picture is a scalable, draggable inset with rounded corners and a gray
 * outline; with any other value it is a full quad. Placement is kept in two forms. One is pixel
 * centres and rectangles in device (output surface) and canvas (a centred sub-area) coordinates,
 * used for dragging and for snapshots. The other is rotate, mirror, scale, forward-scale and
 * translate matrices whose product is uploaded as customMatrix. Rotation, zoom and drag methods
 * update both forms and finish with formatDisplayRectF, while the forward and backward source
 * sizes feed texture overflow fractions to either the rounded geometry or the rotation utility.
 * setTextureId must run first to create the SurfaceTexture and initialise GL state; draw and
 * drawEncoder then share one lock.
 */
package com.brilevex.common.filter;

import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;

import com.brilevex.common.utils.CustomFilterInfo;
import com.brilevex.common.utils.CustomTextureRotationUtil;
import com.brilevex.common.utils.DisplayConfig;
import com.brilevex.common.utils.GLRoundedGeometry;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.OpenGLUtils;
import com.brilevex.common.utils.Rotation;

import java.math.BigDecimal;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * For displayLocation 1, drawing takes two passes over the rounded mesh, the picture and then its
 * outline; any other location draws the shared cube quad with the current texture coordinates.
 */
public class CustomFilter extends GPUImageFilter {
    private static final String TAG = "CustomFilter";
    /**
     * The vertex stage only multiplies the position by customMatrix and passes texture coordinates
     * through unchanged, so every rotation, mirror, zoom and move is applied to geometry, not to
     * sampling.
     */
    public static final String CUSTOM_FILTER_VERTEX_SHADER = ""
            + "uniform mat4 customMatrix;\n"
            + "uniform int drawMirror;\n"
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + " \n"
            + "varying vec2 textureCoordinate;\n"
            + " \n"
            + "void main()\n"
            + "{\n"
            + "     gl_Position = customMatrix * position;\n"
            + "     textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    /**
     * Samples an external OES texture, which needs the extension line; when drawBox is above 0
     * every fragment instead takes the flat backGroundColor, which the outline pass uses.
     */
    public static final String CUSTOM_FILTER_FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + "uniform samplerExternalOES inputTexture;\n"
            + " \n"
            + "uniform int drawBox;\n"
            + " \n"
            + "uniform vec4 backGroundColor;\n"
            + " \n"
            + "void main()\n"
            + "{\n"
            + "     if(drawBox > 0){\n"
            + "       gl_FragColor = backGroundColor;\n"
            + "     }else{\n"
            + "       gl_FragColor = texture2D(inputTexture, textureCoordinate);\n"
            + "     }\n"
            + "}";

    private static final int FLOAT_SIZE_BYTES = 4;
    private static final int SHORT_SIZE_BYTES = 2;
    /**
     * Each rounded-mesh vertex is five floats (x, y, z, u, v), giving a 20-byte stride; the UV
     * offset 3 counts floats because it is applied through FloatBuffer.position.
     */
    private static final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;
    private static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
    private static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;
    /**
     * Pixel inset kept between a dragged box and the canvas edge when setTranslateValue clamps the
     * centre.
     */
    private static final float MEASURE_OFFEST = 3.0f;

    private CustomFilterInfo customFilterInfo;
    /**
     * When true, the canvas becomes the whole device and formatTextureBuffer fits the content over
     * a target; when false, box and canvas are fitted inside the device with their aspect kept.
     */
    private boolean fullDevice;
    /**
     * Box centre in output-surface pixels; a zero coordinate counts as not yet placed, and
     * onOutputSizeChanged then centres the box.
     */
    private float centerXFromDevice;
    private float centerYFromDevice;
    /**
     * Same centre measured from the canvas corner, which lies (devicesWidth - canvasWidth)/2 and
     * (devicesHeight - canvasHeight)/2 inside the device.
     */
    private float centerXFromCanvas;
    private float centerYFromCanvas;
    /**
     * Candidate new centre in canvas pixels during a drag, held here while it is clamped and
     * before it is committed.
     */
    private float mobileX;
    private float mobileY;
    /**
     * Distance from the box centre to the press point, taken once by initDownOffset so the box
     * keeps its grab point while it follows the finger.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Last translation given to setTranslate, in the quad's own ±1 units rather than pixels.
     */
    private float translateX;
    private float translateY;
    private float translateZ;

    /**
     * Arguments of the last initRoundBuffer call, replayed by setTextureBuffer; while null,
     * texture scale changes for location 1 are ignored.
     */
    private ForwardInfo forwardInfo;
    private GLRoundedGeometry glRoundedGeometry;
    private GLRoundedGeometry.GeometryArrays geometryArrays;
    /**
     * Direct buffers that survive rebuilds; initBuffer reuses them while their capacity still fits
     * the new arrays.
     */
    private FloatBuffer mTriangleVertices;
    private float[] mTriangleVerticesData;
    private ShortBuffer mTriangleIndices_round;
    private short[] mTriangleIndicesData_round;
    /**
     * Canvas area centred in the device, in device pixels.
     */
    private RectF canvasRectF;
    private RectF devicesRectF;
    /**
     * Box rectangle in device and canvas pixels, centred on the matching centre and sized
     * displayWidth*scaleValueX by displayHeight*scaleValueY.
     */
    private RectF displayDeviceRectF;
    private RectF displayCanvasRectF;

    private ShortBuffer mTriangleIndices;
    private short[] mTriangleIndicesData;

    private SurfaceTexture surfaceTexture;
    /**
     * Uploaded as-is in onInitialized; after that, every setter uploads the product built by
     * multiplyMatrix.
     */
    private float[] customMatrix;
    /**
     * Parts of the composed transform; each setter replaces exactly one of them and then
     * recomposes.
     */
    private float[] scaleMatrix;
    private float[] rotateMatrix;
    private float[] mirrorMatrix;
    private float[] translateMatrix;
    private float[] defaultScaleMatrix;
    private float[] forwardScaleMatrix;
    /**
     * Scratch array: setters build their part here before copying it, and multiplyMatrix then
     * overwrites it with the product, so nothing in it survives between calls.
     */
    private float[] calculateMatrix;
    private float[] unitMatrix;
    /**
     * Uniform locations filled in by onInit.
     */
    private int mGLCustomMatrix;
    private int mGlDrawBox;
    private int mGlDrawMirror;
    private int mGlBackGroundColor;

    /**
     * GL name of the external texture; -1 until setTextureId, and the draw passes bind it only
     * when it is not -1.
     */
    private int textureId;
    private RectF scaleRectF;
    /**
     * User zoom of the box and the factor in scaleMatrix; setScaleValue(double) keeps it within
     * 0.2 to 1 and makes Y equal X at the limits.
     */
    private float scaleValueX;
    private float scaleValueY;
    /**
     * Default-scale factors recorded by setDefaultScale (1,1 in full-device mode) and carried in
     * CustomFilterInfo snapshots.
     */
    private float defaultScaleX;
    private float defaultScaleY;
    /**
     * Multiplier applied to touch coordinates and to the 96-pixel corner radius.
     */
    private float frameScale;
    /**
     * 1 selects the rounded inset with a default zoom of 0.35; 0 keeps the zoom at 1 and
     * multiplyMatrix discards any translation.
     */
    private int displayLocation;
    /**
     * 2 when constructed with displayLocation 1, otherwise 3; it is never reassigned, so after
     * setCustomFilterInfo it can disagree with displayLocation, and swapTextureBuffer treats those
     * pairings as separate cases.
     */
    private int displayType;
    /**
     * Unscaled box size in pixels; formatDisplayRectF multiplies it by the zoom.
     */
    private float displayWidth = 1920f;
    private float displayHeight = 1080f;
    /**
     * Canvas size inside the device, equal to the device size in full-device mode.
     */
    private float canvasWidth = 1920f;
    private float canvasHeight = 1080f;
    /**
     * Output surface size, updated by onOutputSizeChanged only for non-zero sizes.
     */
    private float devicesWidth = 1920f;
    private float devicesHeight = 1080f;
    /**
     * Source sizes set from outside; whether each one acts as content or as target depends on
     * displayType, displayLocation and fullDevice.
     */
    private float forwardWidth = 1920f;
    private float forwardHeight = 1080f;
    private float backwardWidth = 1920f;
    private float backwardHeight = 1080f;
    /**
     * Angle last given to changeDegress; values other than 0, 90, 180 and 270 are stored but
     * change no matrix.
     */
    private int changeRotate = 0;
    /**
     * Set while a 180-degree z rotation is active; setTranslateValue uses it with isRotateY180 to
     * choose the sign of a move.
     */
    private boolean isRotateZ180 = false;
    private boolean isRotateY180 = false;
    /**
     * Copies of the factors last put into forwardScaleMatrix by changeDegress; forwardScaleY
     * divides vertical moves during quarter turns.
     */
    private float forwardScaleX;
    private float forwardScaleY;
    private String fromClass;


    /**
     * Held by draw and drawEncoder, so texture updates and draws from those two entry points do
     * not interleave.
     */
    private final Object customFilterLock = new Object();
    /**
     * Holds the zoom and the last touch point; initDownOffset and setTranslateValue read the point
     * when called with null.
     */
    private DisplayConfig displayConfig;

    private CustomTextureRotationUtil customTextureRotationUtil;
    /**
     * Full-quad positions and current texture coordinates, used by the location 0 path and by
     * drawEncoder.
     */
    private FloatBuffer mGLCubeBuffer;
    private FloatBuffer mGLTextureBuffer;


    /**
     * Sixteen floats, but drawForWard_background uploads them with count 1, so only the first RGBA
     * (gray, half alpha) reaches backGroundColor.
     */
    private static final float[] COLOR_GRAY = new float[]{
            0.75f, 0.75f, 0.75f, 0.5f,
            0.75f, 0.75f, 0.75f, 0.5f,
            0.75f, 0.75f, 0.75f, 0.5f,
            0.75f, 0.75f, 0.75f, 0.5f
    };//颜色列表

    public float getDefaultScaleX() {
        return defaultScaleX;
    }

    public float getDefaultScaleY() {
        return defaultScaleY;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int getDisplayLocation() {
        return displayLocation;
    }

    public int getDisplayType() {
        return displayType;
    }

    public float getDisplayWidth() {
        return displayWidth;
    }

    public float getDisplayHeight() {
        return displayHeight;
    }

    public float getCanvasWidth() {
        return canvasWidth;
    }

    public float getCanvasHeight() {
        return canvasHeight;
    }

    public float getDeviceWidth() {
        return devicesWidth;
    }

    public float getDeviceHeight() {
        return devicesHeight;
    }

    public RectF getScaleRectF() {
        return scaleRectF;
    }

    public RectF getDisplayDeviceRectF() {
        return displayDeviceRectF;
    }

    public RectF getDisplayCanvasRectF() {
        return displayCanvasRectF;
    }

    /**
     * Canvas centre equals device centre minus the margin; e.g. devices 1920 wide, canvas 1440:
     * margin 240, so 960 becomes 720.
     */
    public void setCenterFromDevice(float centerX, float centerY) {
        centerXFromDevice = centerX;
        centerYFromDevice = centerY;

        centerXFromCanvas = centerXFromDevice - (devicesWidth - canvasWidth) / 2f;
        centerYFromCanvas = centerYFromDevice - (devicesHeight - canvasHeight) / 2f;
    }

    /**
     * The int casts truncate toward zero, so 959.7 becomes 959.
     */
    public Point getCenterFromDevice() {
        return new Point((int) centerXFromDevice, (int) centerYFromDevice);
    }

    public Point getCenterFromCanvas() {
        return new Point((int) centerXFromCanvas, (int) centerYFromCanvas);
    }

    public boolean isFullDevice() {
        return fullDevice;
    }

    public void setFrameScale(float frameScale) {
        this.frameScale = frameScale;
    }

    /**
     * Sets the zoom directly, without the 0.2 to 1 clamp or the displayConfig update that
     * setScaleValue(double) performs.
     */
    public void setScaleValue(float ratioX, float ratioY, float frameRatio) {
        scaleValueX = ratioX;
        scaleValueY = ratioY;
        setScale(scaleValueX, scaleValueY);
        formatDisplayRectF();
    }

    public float getScaleValueX() {
        return scaleValueX;
    }

    public float getScaleValueY() {
        return scaleValueY;
    }

    /**
     * formatTextureBuffer reads the new flag, so it is assigned first; afterwards the display size
     * is set to the device size in either mode, replacing any size that initDisplay fitted inside
     * formatTextureBuffer.
     */
    public void setFullDevice(boolean fullDevice) {
        this.fullDevice = fullDevice;
        formatTextureBuffer();

        displayWidth = devicesWidth;
        displayHeight = devicesHeight;
        formatDisplayRectF();
    }

    public CustomFilterInfo getCustomFilterInfo() {
        // Returns a fresh snapshot on each call.
        return createdFilterInfo();
    }

    /**
     * Restores placement and recomputes texture overflow for the restored location, then reapplies
     * rotation against the current canvas size; displayType 2 is forced back to 0 degrees, while
     * others keep changeRotate.
     */
    public void setCustomFilterInfo(CustomFilterInfo customFilterInfo) {
        initFromFilterInfo(customFilterInfo);
        swapTextureBuffer();

        if (displayType == 2) {
            changeDegress(0, (int) canvasWidth, (int) canvasHeight, fullDevice);
        } else {
            changeDegress(changeRotate, (int) canvasWidth, (int) canvasHeight, fullDevice);
        }
    }

    /**
     * Only stores the size; nothing is recomputed until formatTextureBuffer or swapTextureBuffer
     * runs.
     */
    public void setForWardSize(float width, float height) {
        forwardWidth = width;
        forwardHeight = height;
    }

    public void setBackWardSize(float width, float height) {
        backwardWidth = width;
        backwardHeight = height;
    }

    public CustomFilter() {
        // Location 0 with the built-in shaders.
        this(0);
    }

    public CustomFilter(int displayLocation, String fromClass) {
        this(null, displayLocation, CUSTOM_FILTER_VERTEX_SHADER, CUSTOM_FILTER_FRAGMENT_SHADER);
        this.fromClass = fromClass;
    }

    public CustomFilter(int displayLocation) {
        this(null, displayLocation, CUSTOM_FILTER_VERTEX_SHADER, CUSTOM_FILTER_FRAGMENT_SHADER);
    }

    public CustomFilter(int displayLocation, String vertexShader, String fragmentShader) {
        this(null, displayLocation, vertexShader, fragmentShader);
    }

    /**
     * A supplied customMatrix array is kept by reference. Every part matrix starts as identity, so
     * the first composed product is identity too.
     */
    public CustomFilter(float[] customMatrix, int displayLocation, String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);

        if (customMatrix == null) {
            this.customMatrix = new float[16];
            Matrix.setIdentityM(this.customMatrix, 0);
        } else {
            this.customMatrix = customMatrix;
        }

        scaleMatrix = new float[16];
        rotateMatrix = new float[16];
        mirrorMatrix = new float[16];
        translateMatrix = new float[16];
        defaultScaleMatrix = new float[16];
        forwardScaleMatrix = new float[16];
        calculateMatrix = new float[16];
        unitMatrix = new float[16];
        Matrix.setIdentityM(scaleMatrix, 0);
        Matrix.setIdentityM(rotateMatrix, 0);
        Matrix.setIdentityM(mirrorMatrix, 0);
        Matrix.setIdentityM(translateMatrix, 0);
        Matrix.setIdentityM(defaultScaleMatrix, 0);
        Matrix.setIdentityM(forwardScaleMatrix, 0);
        Matrix.setIdentityM(calculateMatrix, 0);
        Matrix.setIdentityM(unitMatrix, 0);

        textureId = -1;
        this.displayLocation = displayLocation;

        scaleRectF = new RectF();
        // displayType is fixed here from the starting location and never changes afterwards.
        displayType = displayLocation == 1 ? 2 : 3;
        scaleValueX = 1f;
        scaleValueY = 1f;
        frameScale = 1f;

        customTextureRotationUtil = new CustomTextureRotationUtil();
        // GLES20 reads client memory through direct, native-order buffers; each float takes 4
        // bytes.
        mGLCubeBuffer = ByteBuffer.allocateDirect(OpenGLUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(OpenGLUtils.CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(customTextureRotationUtil.getTEXTURE_NO_ROTATION().length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureBuffer.put(customTextureRotationUtil.getTEXTURE_NO_ROTATION()).position(0);

        displayConfig = new DisplayConfig();
        displayConfig.setScaleValueX(scaleValueX);
        displayConfig.setScaleValueY(scaleValueY);

        glRoundedGeometry = new GLRoundedGeometry();

        canvasRectF = new RectF();
        devicesRectF = new RectF();
        displayDeviceRectF = new RectF();
        displayCanvasRectF = new RectF();
    }

    /**
     * Creates a SurfaceTexture on the given GL texture name and calls super.init(); the call is
     * ignored while mIsInitialized is set.
     */
    public void setTextureId(int textureId) {
        if (mIsInitialized) {
            return;
        }
        this.textureId = textureId;
        surfaceTexture = new SurfaceTexture(this.textureId);
        super.init();
    }

    /**
     * With isNewSurfaceTexture false, the current SurfaceTexture is kept, possibly null, so frames
     * must come through one that already exists.
     */
    public void setTextureId(int textureId, boolean isNewSurfaceTexture) {
        if (mIsInitialized) {
            return;
        }
        this.textureId = textureId;

        if (isNewSurfaceTexture) {
            surfaceTexture = new SurfaceTexture(this.textureId);
        }

        super.init();
    }

    /**
     * Does nothing until setTextureId has created the SurfaceTexture, so it must be called
     * afterwards.
     */
    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(listener);
        }
    }

    @Override
    public void onInitialized() {
        super.onInitialized();

        setCustomMatrix(customMatrix);
        setDrawMirror(false);
        changeDegress(0, (int) canvasWidth, (int) canvasHeight, fullDevice);
        setDrawBox(false);

        setDisplayLocation(displayLocation);
    }

    @Override
    public void onInit() {
        super.onInit();

        mGLCustomMatrix = GLES20.glGetUniformLocation(mGLProgId, "customMatrix");
        OpenGLUtils.checkGlError("glGetUniformLocation");

        mGlDrawBox = GLES20.glGetUniformLocation(mGLProgId, "drawBox");
        OpenGLUtils.checkGlError("glGetUniformLocation");

        mGlBackGroundColor = GLES20.glGetUniformLocation(mGLProgId, "backGroundColor");
        OpenGLUtils.checkGlError("glGetUniformLocation");
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        Log.d(TAG, "onOutputSizeChanged: centerXFromDevice = " + centerXFromDevice + " , centerYFromDevice = " + centerYFromDevice);
        // Both branches add (width - devicesWidth)/2; e.g. centre 960 on a 1920-wide output
        // becomes 640 on a 1280-wide one.
        if (width != 0 && height != 0 && centerXFromDevice != 0 && centerYFromDevice != 0) {
            // 这里 centerXFromDevice ，centerYFromDevice 需要不断继承
            if (width >= devicesWidth) {
                centerXFromDevice = centerXFromDevice + (width - devicesWidth) / 2f;
            } else {
                centerXFromDevice = centerXFromDevice - (devicesWidth - width) / 2f;
            }

            if (height >= devicesHeight) {
                centerYFromDevice = centerYFromDevice + (height - devicesHeight) / 2f;
            } else {
                centerYFromDevice = centerYFromDevice - (devicesHeight - height) / 2f;
            }
        } else if (width != 0 && height != 0) {
            centerXFromDevice = width / 2;
            centerYFromDevice = height / 2;
        } else {
            Log.e(TAG, "onOutputSizeChanged: width = " + width + " , height = " + height);
        }

        // The stored size advances only here, after the shift above has used the previous size.
        if (width != 0 && height != 0) {
            devicesWidth = width;
            devicesHeight = height;
        }

        formatDisplayRectF();
    }

    /**
     * Holds initRoundBuffer's arguments so the same mesh can be regenerated when texture scales
     * change.
     */
    private class ForwardInfo {
        boolean isFront;
        int degress;
        boolean flipH, flipV;

        public ForwardInfo(boolean isFront, int degress, boolean flipH, boolean flipV) {
            this.isFront = isFront;
            this.degress = degress;
            this.flipH = flipH;
            this.flipV = flipV;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the rounded-corner mesh for location 1: it picks the corner order from the angle,
     * applies flips, generates vertices for the current output size and loads them into buffers.
     */
    public void initRoundBuffer(boolean isFront, int degress, boolean flipH, boolean flipV) {
        forwardInfo = new ForwardInfo(isFront, degress, flipH, flipV);

        RectF actual = new RectF();
        float left;
        float top;
        float right;
        float bottom;
        // 90 and 270 share the same table with x reversed, 180 reverses both axes, and unknown
        // angles use the plain order.
        switch (degress) {
            case   0:
                left = -1f;
                top = -1f;
                right = 1f;
                bottom = 1f;
                break;

            case  90:
                left = 1f;
                top = -1f;
                right = -1f;
                bottom = 1f;
                break;

            case 180:
                left = 1f;
                top = 1f;
                right = -1f;
                bottom = -1f;
                break;

            case 270:
                left = 1f;
                top = -1f;
                right = -1f;
                bottom = 1f;
                break;

            default:
                left = -1f;
                top = -1f;
                right = 1f;
                bottom = 1f;
                break;
        }
        // The angle-specific corners are used only when displayType is 2; otherwise the plain -1
        // to 1 rectangle is used whatever the angle.
        if (displayType == 2) {
            actual.set(left,top,right,bottom);
        } else {
            actual.set(-1f,-1f,1f,1f);
        }

        // flip maps exactly 1 to -1 and every other value to 1, so on ±1 edges it swaps them: left
        // -1 and right 1 become 1 and -1.
        if (flipH) {
            float left2 = flip(actual.left);
            float right2 = flip(actual.right);
            actual.set(left2, actual.top, right2, actual.bottom);
        }

        // Left and right pass through unchanged here; only top and bottom are flipped.
        if (flipV) {
            float top3 = actual.left;
            float bottom3 = actual.right;
            actual.set(top3, flip(actual.top), bottom3, flip(actual.bottom));
        }

        // Corner radius in pixels for all four corners, scaled by frameScale; e.g. 48 at
        // frameScale 0.5.
        final int RADIUS = 96;

        geometryArrays = glRoundedGeometry.generateVertexData(new RectF(
                RADIUS * frameScale, RADIUS * frameScale, RADIUS * frameScale, RADIUS * frameScale),
                actual,
                new Point(mOutputWidth, mOutputHeight));

        initBuffer();
    }

    /**
     * Copies the generated arrays into direct buffers, reusing a buffer when its capacity is at
     * least the new length; clear resets position and limit so each put starts at 0. A reused
     * buffer may be longer than its data, which is why the draw calls pass array lengths as
     * counts.
     */
    private void initBuffer() {

        mTriangleVerticesData = geometryArrays.triangleVertices;
        mTriangleIndicesData = geometryArrays.triangleIndices;
        mTriangleIndicesData_round = geometryArrays.triangleIndices_round;

        if (mTriangleVertices == null || mTriangleVertices.capacity() < mTriangleVerticesData.length) {
            mTriangleVertices = ByteBuffer.allocateDirect(mTriangleVerticesData.length * FLOAT_SIZE_BYTES)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();

        } else {
            mTriangleVertices.clear();
        }

        if (mTriangleIndices == null || mTriangleIndices.capacity() < mTriangleIndicesData.length) {
            mTriangleIndices = ByteBuffer.allocateDirect(mTriangleIndicesData.length * SHORT_SIZE_BYTES)
                    .order(ByteOrder.nativeOrder()).asShortBuffer();
        } else {
            mTriangleIndices.clear();
        }

        if (mTriangleIndices_round == null || mTriangleIndices_round.capacity() < mTriangleIndicesData_round.length) {
            mTriangleIndices_round = ByteBuffer.allocateDirect(mTriangleIndicesData_round.length * SHORT_SIZE_BYTES)
                    .order(ByteOrder.nativeOrder()).asShortBuffer();
        } else {
            mTriangleIndices_round.clear();
        }

        // position(0) after each put lets the GL pointer calls read from the start; on overflow
        // the buffer state and array length are logged, and buffers filled before the failing put
        // keep their data.
        try {

            mTriangleVertices.put(mTriangleVerticesData).position(0);
            mTriangleIndices.put(mTriangleIndicesData).position(0);
            mTriangleIndices_round.put(mTriangleIndicesData_round).position(0);
        } catch (BufferOverflowException e) {
            e.printStackTrace();
            Log.e(TAG, "initBuffer: " + mTriangleVertices.toString() + " , mTriangleVerticesData.length = " + mTriangleVerticesData.length);
            Log.e(TAG, "initBuffer: " + mTriangleIndices.toString() + " , mTriangleIndicesData.length = " + mTriangleIndicesData.length);
            Log.e(TAG, "initBuffer: " + mTriangleIndices_round.toString() + " , mTriangleIndicesData_round.length = " + mTriangleIndicesData_round.length);
        }

    }

    /**
     * Applies texture overflow fractions. Location 1 hands them to the rounded geometry and
     * rebuilds it with the last orientation; other locations hand them to the rotation util and
     * rebuild coordinates with the last rotation and flips, which are 0 and none until
     * changedRotation runs.
     */
    public void setTextureBuffer(final float scaleX, final float scaleY) {
        if (displayLocation == 1) {
            if (forwardInfo != null) {
                glRoundedGeometry.setScaleX(scaleX);
                glRoundedGeometry.setScaleY(scaleY);

                initRoundBuffer(forwardInfo.isFront, forwardInfo.degress, forwardInfo.flipH, forwardInfo.flipV);

            }
        } else {
            customTextureRotationUtil.setScaleX(scaleX);
            customTextureRotationUtil.setScaleY(scaleY);

            customTextureRotationUtil.formatScale();

            changedRotation(saveDegress, saveFlipH, saveFlipV);
        }
    }

    /**
     * Last arguments of changedRotation, replayed by setTextureBuffer after a scale change.
     */
    private int saveDegress;
    private boolean saveFlipH;
    private boolean saveFlipV;

    /**
     * Replaces mGLTextureBuffer with a new direct buffer sized like TEXTURE_NO_ROTATION and filled
     * with rotated coordinates; unknown angles fall back to NORMAL.
     */
    public void changedRotation(int degress, boolean flipH, boolean flipV) {
        saveDegress = degress;
        saveFlipH = flipH;
        saveFlipV = flipV;

        switch (degress) {
            case 0:
                mGLTextureBuffer = ByteBuffer.allocateDirect(customTextureRotationUtil.getTEXTURE_NO_ROTATION().length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
                mGLTextureBuffer.put(customTextureRotationUtil.getRotation(Rotation.NORMAL, flipH, flipV));
                break;
            case 90:
                mGLTextureBuffer = ByteBuffer.allocateDirect(customTextureRotationUtil.getTEXTURE_NO_ROTATION().length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
                mGLTextureBuffer.put(customTextureRotationUtil.getRotation(Rotation.ROTATION_90, flipH, flipV));
                break;
            case 180:
                mGLTextureBuffer = ByteBuffer.allocateDirect(customTextureRotationUtil.getTEXTURE_NO_ROTATION().length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
                mGLTextureBuffer.put(customTextureRotationUtil.getRotation(Rotation.ROTATION_180, flipH, flipV));
                break;
            case 270:
                mGLTextureBuffer = ByteBuffer.allocateDirect(customTextureRotationUtil.getTEXTURE_NO_ROTATION().length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
                mGLTextureBuffer.put(customTextureRotationUtil.getRotation(Rotation.ROTATION_270, flipH, flipV));
                break;
            default:
                mGLTextureBuffer = ByteBuffer.allocateDirect(customTextureRotationUtil.getTEXTURE_NO_ROTATION().length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
                mGLTextureBuffer.put(customTextureRotationUtil.getRotation(Rotation.NORMAL, flipH, flipV));
                break;
        }
    }

    public void changeDegress(int degress, int widthVideo, int heightVideo, boolean fullDevice) {
        // -1 keeps the current rotation, so callers can refit sizes without rotating; -1 sizes
        // likewise fall back to the canvas size.
        if (degress != -1) {
            changeRotate = degress;
        }

        float videoWidth = widthVideo == -1 ? canvasWidth : widthVideo;
        float videoHeight = heightVideo == -1 ? canvasHeight : heightVideo;

        // scale is height/width and scale2 is its square, both rounded half-up to 3 places:
        // 1920x1080 gives 0.563 and 0.316. A zero height leaves scale at 1.
        float scale = 1f;
        if (videoHeight != 0) {
            scale = new BigDecimal(videoHeight / videoWidth).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        }

        float scale2 = 1f;
        if (videoWidth != 0) {
            scale2 = new BigDecimal(videoHeight * videoHeight / videoWidth / videoWidth).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        }

        // In full-device mode, quarter turns squeeze by the plain ratio instead of its square.
        if (fullDevice) {
            scale2 = scale;
        }

        // Quarter-turn angles are mirrored in the matrix: 90 rotates by 270 degrees about z, and
        // 270 rotates by 90.
        if (changeRotate == 0) {
            setRotate(0f);

            // At 0 degrees location 0 always returns to full size, while displayType 2 drops to
            // 0.35 only if an axis is still exactly 1, so a zoom the user set is kept.
            if (displayLocation == 0) {
                scaleValueX = 1f;
                scaleValueY = 1f;
            } else if (displayType == 2) {
                if (scaleValueX == 1f || scaleValueY == 1f) {
                    scaleValueX = 0.35f;
                    scaleValueY = 0.35f;
                }
            }

            setScale(scaleValueX, scaleValueY);

            setForwardScale(1f, 1f, 1f, true);

            isRotateZ180 = false;

            forwardScaleX = 1f;
            forwardScaleY = 1f;
        } else if (changeRotate == 90) {
            setRotate(270f);
            isRotateZ180 = false;
            // Scaling comes before rotation in the product, so shrinking y by (h/w) squared sets
            // what becomes the on-screen width; a 1920x1080 picture ends about 0.316*1920 ≈ 607 by
            // 1080 pixels, the 1080:1920 shape, on an output of the same shape.
            if (displayLocation == 0) {
                setScale(scaleValueX, scale2);

                setForwardScale(1f, 1f, 1f, true);

                forwardScaleX = 1f;
                forwardScaleY = 1f;

            } else {
                setScale(scaleValueX, scaleValueY);

                setForwardScale(1f, scale2, 1f, true);

                forwardScaleX = 1f;
                forwardScaleY = scale2;
            }

        } else if (changeRotate == 180) {
            // isRotateZ180 makes setTranslateValue reverse both horizontal and vertical moves for
            // location 1, matching the upside-down picture.
            setRotate(180f);
            setScale(scaleValueX, scaleValueY);

            setForwardScale(1f, 1f, 1f, true);
            isRotateZ180 = true;

            forwardScaleX = 1f;
            forwardScaleY = 1f;
        } else if (changeRotate == 270) {
            setRotate(90f);
            isRotateZ180 = false;
            if (displayLocation == 0) {
                setScale(scaleValueX, scale2);

                setForwardScale(1f, 1f, 1f, true);

                forwardScaleX = 1f;
                forwardScaleY = 1f;
            } else {
                setScale(scaleValueX, scaleValueY);

                setForwardScale(1f, scale2, 1f, true);

                forwardScaleX = 1f;
                forwardScaleY = scale2;
            }
        }

        // Quarter turns change the full-device target, so texture overflow is recomputed once the
        // angle is set.
        if (fullDevice) {
            formatTextureBuffer();
        }

        formatDisplayRectF();
    }

    /**
     * Canvas-based form: it works like the four-argument version with canvas sizes, except that at
     * 0 degrees displayType 2 always resets to 0.35, fullDevice is not read and
     * formatTextureBuffer is not called.
     */
    public void changeDegress(int degress) {
        if (degress != -1) {
            changeRotate = degress;
        }

        float scale = 1f;
        if (canvasWidth != 0) {
            scale = new BigDecimal((canvasHeight * 1f) / canvasWidth).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        }

        float scale2 = 1f;
        if (canvasWidth != 0) {
            scale2 = new BigDecimal((canvasHeight * (canvasHeight * 1f) / canvasWidth) / canvasWidth).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        }

        if (changeRotate == 0) {
            setRotate(0f);

            if (displayLocation == 0) {
                scaleValueX = 1f;
                scaleValueY = 1f;
            } else if (displayType == 2) {
                scaleValueX = 0.35f;
                scaleValueY = 0.35f;
            }

            setScale(scaleValueX, scaleValueY);

            setForwardScale(1f, 1f, 1f, true);

            isRotateZ180 = false;

            forwardScaleX = 1f;
            forwardScaleY = 1f;
        } else if (changeRotate == 90) {
            setRotate(270f);
            isRotateZ180 = false;
            if (displayLocation == 0) {
                setScale(scaleValueX, scale2);

                setForwardScale(1f, 1f, 1f, true);

                forwardScaleX = 1f;
                forwardScaleY = 1f;

            } else {
                setScale(scaleValueX, scaleValueY);

                setForwardScale(1f, scale2, 1f, true);

                forwardScaleX = 1f;
                forwardScaleY = scale2;
            }

        } else if (changeRotate == 180) {
            setRotate(180f);
            setScale(scaleValueX, scaleValueY);

            setForwardScale(1f, 1f, 1f, true);
            isRotateZ180 = true;

            forwardScaleX = 1f;
            forwardScaleY = 1f;
        } else if (changeRotate == 270) {
            setRotate(90f);
            isRotateZ180 = false;
            if (displayLocation == 0) {
                setScale(scaleValueX, scale2);

                setForwardScale(1f, 1f, 1f, true);

                forwardScaleX = 1f;
                forwardScaleY = 1f;
            } else {
                setScale(scaleValueX, scaleValueY);

                setForwardScale(1f, scale2, 1f, true);

                forwardScaleX = 1f;
                forwardScaleY = scale2;
            }
        }

        formatDisplayRectF();
    }

    /**
     * A 180-degree turn about y negates x, mirroring the picture left-right; isRotateY180 flips
     * the drag mapping to match.
     */
    public void setDrawMirror(boolean drawMirror) {
        isRotateY180 = drawMirror;
        setMirror(drawMirror);
    }

    /**
     * The locals shadow the fields of the same names, so when multiplyMatrix passes in the field
     * calculateMatrix, the uploaded copy is written to a separate array.
     */
    public void setCustomMatrix(final float[] customMatrix) {
        float[] unitMatrix = new float[16];
        float[] calculateMatrix = new float[16];
        Matrix.setIdentityM(unitMatrix, 0);
        Matrix.setIdentityM(calculateMatrix, 0);
        Matrix.multiplyMM(calculateMatrix, 0, unitMatrix, 0, customMatrix, 0);

        setUniformMatrix4f(mGLCustomMatrix, calculateMatrix);
    }

    /**
     * Composes rotate * mirror * scale * forwardScale * translate, so a vertex is translated first
     * and rotated last; translation is therefore in the quad's own units and turns with the
     * picture.
     */
    private void multiplyMatrix() {
        Matrix.setIdentityM(calculateMatrix, 0);

        Matrix.multiplyMM(calculateMatrix, 0, rotateMatrix, 0, mirrorMatrix, 0);
        Matrix.multiplyMM(calculateMatrix, 0, calculateMatrix, 0, scaleMatrix, 0);

        Matrix.multiplyMM(calculateMatrix, 0, calculateMatrix, 0, forwardScaleMatrix, 0);

        // Location 0 clears the translation on every recompose, so the full-size picture stays put
        // even after setTranslate.
        if (displayLocation == 0) {
            Matrix.setIdentityM(translateMatrix, 0);
        }
        Matrix.multiplyMM(calculateMatrix, 0, calculateMatrix, 0, translateMatrix, 0);

        setCustomMatrix(calculateMatrix);
    }

    /**
     * With defaultScale true the recorded factors become 1,1, while defaultScaleMatrix is still
     * built from the given factors.
     */
    public void setDefaultScale(float scaleX, float scaleY, float scaleZ, boolean defaultScale) {
        if (defaultScale) {
            defaultScaleX = 1.0f;
            defaultScaleY = 1.0f;
        } else {
            defaultScaleX = scaleX;
            defaultScaleY = scaleY;
        }

        Matrix.setIdentityM(calculateMatrix, 0);
        Matrix.scaleM(calculateMatrix, 0, scaleX, scaleY, scaleZ);
        Matrix.multiplyMM(defaultScaleMatrix, 0, unitMatrix, 0, calculateMatrix, 0);

        multiplyMatrix();

    }

    /**
     * Replaces the extra scale that sits between the user zoom and the translation; changeDegress
     * uses it for the inset's quarter-turn squeeze.
     */
    public void setForwardScale(float scaleX, float scaleY, float scaleZ, boolean fullDevice) {
        Matrix.setIdentityM(calculateMatrix, 0);
        Matrix.scaleM(calculateMatrix, 0, scaleX, scaleY, scaleZ);
        Matrix.multiplyMM(forwardScaleMatrix, 0, unitMatrix, 0, calculateMatrix, 0);

        multiplyMatrix();

    }

    /**
     * Angle in degrees about z; Matrix.rotateM turns counterclockwise for positive angles.
     */
    public void setRotate(float angle) {
        Matrix.setIdentityM(calculateMatrix, 0);
        Matrix.rotateM(calculateMatrix, 0, angle, 0, 0, 1);
        Matrix.multiplyMM(rotateMatrix, 0, unitMatrix, 0, calculateMatrix, 0);

        multiplyMatrix();
    }

    public void setMirror(boolean isMirror) {
        Matrix.setIdentityM(calculateMatrix, 0);
        Matrix.rotateM(calculateMatrix, 0, (isMirror ? 180f : 0f), 0, 1, 0);
        Matrix.multiplyMM(mirrorMatrix, 0, unitMatrix, 0, calculateMatrix, 0);

        multiplyMatrix();
    }

    /**
     * z stays at 1 so only the flat quad's width and height change.
     */
    public void setScale(float scaleX, float scaleY) {
        Matrix.setIdentityM(calculateMatrix, 0);
        Matrix.scaleM(calculateMatrix, 0, scaleX, scaleY, 1f);
        Matrix.multiplyMM(scaleMatrix, 0, unitMatrix, 0, calculateMatrix, 0);

        multiplyMatrix();
    }

    /**
     * Units are the quad's own ±1 coordinates before scaling; the value has no effect while
     * displayLocation is 0.
     */
    public void setTranslate(float translateX, float translateY, float translateZ) {
        Matrix.setIdentityM(calculateMatrix, 0);
        Matrix.translateM(calculateMatrix, 0, translateX, translateY, translateZ);
        Matrix.multiplyMM(translateMatrix, 0, unitMatrix, 0, calculateMatrix, 0);

        multiplyMatrix();

    }

    /**
     * Last pinch value; initScale sets -1 to mark a gesture start, and the field is 0 until
     * initScale is first called.
     */
    private double saveScale;

    /**
     * Call at the start of each pinch so the first step follows the sign of the value instead of a
     * comparison with the previous gesture.
     */
    public void initScale() {
        saveScale = -1;
    }

    /**
     * Each call moves the zoom by a fixed 0.005: at a gesture start by the sign of value, later by
     * whether value rose or fell, and a zero or repeated value changes nothing. E.g. from 0.35,
     * calls 0.1, 0.2, 0.15 after initScale give 0.355, 0.36, 0.355.
     */
    public void setScaleValue(double value) {
        if (value > 0) {
            if (saveScale == -1) {
                scaleValueX += 0.005;
                scaleValueY += 0.005;
            } else if (value > saveScale) {
                scaleValueX += 0.005;
                scaleValueY += 0.005;
            } else if (value < saveScale) {
                scaleValueX -= 0.005;
                scaleValueY -= 0.005;
            }
        } else if (value < 0) {
            if (saveScale == -1) {
                scaleValueX -= 0.005;
                scaleValueY -= 0.005;
            } else if (value > saveScale) {
                scaleValueX += 0.005;
                scaleValueY += 0.005;
            } else if (value < saveScale) {
                scaleValueX -= 0.005;
                scaleValueY -= 0.005;
            }
        }

        saveScale = value;

        // The clamp checks X alone and writes the bound into both axes.
        if (scaleValueX < 0.2f) {
            scaleValueX = 0.2f;
            scaleValueY = 0.2f;
        } else if (scaleValueX > 1f) {
            scaleValueX = 1f;
            scaleValueY = 1f;
        }

        displayConfig.setScaleValueX(scaleValueX);
        displayConfig.setScaleValueY(scaleValueY);

        setScale(scaleValueX, scaleValueY);
        formatDisplayRectF();
    }

    /**
     * Only location 1 accepts a zoom; any other location is forced to 1.
     */
    public void setScaleValue(float scaleX, float scaleY) {
        if (displayLocation == 1) {
            this.scaleValueX = scaleX;
            this.scaleValueY = scaleY;
            setScale(scaleValueX, scaleValueY);
        } else {
            scaleValueX = 1f;
            scaleValueY = 1f;

            setScale(scaleValueX, scaleValueY);
        }

        formatDisplayRectF();
    }

    /**
     * 以 devicesWidth 或 devicesHeight 作为参考，按比例格式化宽高
     */
    private void formatFilterSize(float deviceWidth, float deviceHeight, boolean formatDisplay) {
        // Fits a source size inside devicesWidth x devicesHeight with its aspect kept; e.g.
        // 1080x1920 gives 607.5x1080 and 1280x720 gives 1920x1080. Any zero side is logged and
        // leaves every field unchanged.
        if (deviceWidth == 0
                || deviceHeight == 0
                || devicesWidth == 0
                || devicesHeight == 0) {
            Log.e(TAG, "formatFilterSize: "
                    + "srcWidth = " + deviceWidth
                    + " , srcHeight = " + deviceHeight
                    + " , devicesWidth = " + devicesWidth
                    + " , devicesHeight = " + devicesHeight
            );
            return;
        }

        float positionX = 0f;
        float positionY = 0f;

        // Landscape sources try the full device width first and switch to the full height if too
        // tall; all other sources, squares included, try the full height first.
        if (deviceWidth > deviceHeight) {
            positionY = devicesWidth * deviceHeight / deviceWidth;

            if (positionY > devicesHeight) {
                // 按 高度 的比例缩放
                positionX = deviceWidth * devicesHeight / deviceHeight;
                positionY = devicesHeight;
            } else {
                // 按 宽度 的比例缩放
                positionX = devicesWidth;
            }
        } else {
            positionX = deviceWidth * devicesHeight / deviceHeight;

            if (positionX > devicesWidth) {
                // 按 宽度 的比例缩放
                positionX = devicesWidth;
                positionY = deviceHeight * devicesWidth / deviceWidth;
            } else {
                // 按 高度 的比例缩放
                positionY = devicesHeight;
            }
        }

        // true writes the box size; false writes the canvas size (the whole device in full-device
        // mode) and re-derives the canvas-relative centre. Neither refreshes the display
        // rectangles.
        if (formatDisplay) {
            displayWidth = positionX;
            displayHeight = positionY;
        } else {
            canvasWidth = fullDevice ? devicesWidth : positionX;
            canvasHeight = fullDevice ? devicesHeight : positionY;

            centerXFromCanvas = centerXFromDevice - (devicesWidth - canvasWidth) / 2f;
            centerYFromCanvas = centerYFromDevice - (devicesHeight - canvasHeight) / 2f;
        }
    }

    /**
     * Per-axis ratio of the smaller of box and device size to the larger, rounded to 3 places, so
     * each factor is at most 1: a 607.5x1080 box on 1920x1080 gives 0.316 and 1.0. fullDevice is
     * passed as the flag, so the recorded default becomes 1,1 in that mode.
     */
    private void formatDisplayScale() {


        float positionX;
        float positionY;

        if (devicesWidth > displayWidth) {
            positionX = new BigDecimal(displayWidth / devicesWidth).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        } else {
            positionX = new BigDecimal(devicesWidth / displayWidth).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        }

        if (devicesHeight > displayHeight) {
            positionY = new BigDecimal(displayHeight / devicesHeight).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        } else {
            positionY = new BigDecimal(devicesHeight / displayHeight).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        }

        setDefaultScale(positionX, positionY, 1.0f, fullDevice);
    }

    /**
     * Recomputes both box rectangles from the current centres, box size and zoom; e.g. centre
     * (960,540), box 1920x1080 and zoom 0.35 give (624,351)-(1296,729). Callers run it last, after
     * changing any of those inputs.
     */
    public void formatDisplayRectF() {
        if (displayDeviceRectF == null) {
            displayDeviceRectF = new RectF();
        }

        if (displayCanvasRectF == null) {
            displayCanvasRectF = new RectF();
        }

        displayDeviceRectF.set(
                centerXFromDevice - displayWidth * scaleValueX / 2f,
                centerYFromDevice - displayHeight * scaleValueY / 2f,
                centerXFromDevice + displayWidth * scaleValueX / 2f,
                centerYFromDevice + displayHeight * scaleValueY / 2f
        );

        displayCanvasRectF.set(
                centerXFromCanvas - displayWidth * scaleValueX / 2f,
                centerYFromCanvas - displayHeight * scaleValueY / 2f,
                centerXFromCanvas + displayWidth * scaleValueX / 2f,
                centerYFromCanvas + displayHeight * scaleValueY / 2f
        );
    }

    /**
     * Centres the canvas in the device regardless of the box centre; the locals shadow the centre
     * fields. E.g. a 607.5-wide canvas in 1920 starts at 656.25.
     */
    private void formatCanvasRectF() {
        if (canvasRectF == null) {
            Log.e(TAG, "formatCanvasRectF: canvasRectF = null");
            return;
        }

        float centerXFromDevice = devicesWidth / 2f;
        float centerYFromDevice = devicesHeight / 2f;
        canvasRectF.set(
                centerXFromDevice - canvasWidth / 2f,
                centerYFromDevice - canvasHeight / 2f,
                centerXFromDevice + canvasWidth / 2f,
                centerYFromDevice + canvasHeight / 2f
        );
    }

    /**
     * Order matters: the fitted size feeds the default-scale ratios, and both feed the rectangles.
     */
    public void initDisplay(float width, float height) {
        formatFilterSize(width, height, true);

        formatDisplayScale();
        formatDisplayRectF();
    }

    /**
     * Updates the canvas size, canvas-relative centre and canvasRectF, but not displayCanvasRectF,
     * which catches up on the next formatDisplayRectF.
     */
    public void initCanvas(float previewWidth, float previewHeight) {
        formatFilterSize(previewWidth, previewHeight, false);
        formatCanvasRectF();
    }


    /**
     * Call on press, before setTranslateValue. It records the press offset from the box centre,
     * sets mobileX/Y to the current canvas-relative centre and zeroes the translation fields; e.g.
     * press (1000,600), centre (960,540) and frameScale 1 give offset (40,60).
     */
    public void initDownOffset(Point p) {
        // A null point falls back to the last point stored in displayConfig; if that is also null,
        // nothing changes.
        if (p == null) {
            if (displayConfig == null) {
                Log.e(TAG, "initDownOffset: displayConfig = null");
                return;
            }

            p = displayConfig.getLastMotionPoint();
        }
        if (p == null) {
            Log.e(TAG, "initDownOffset: motionEvent = null");
            return;
        }

        offsetX = (p.x * frameScale) - centerXFromDevice;
        offsetY = (p.y * frameScale) - centerYFromDevice;
        mobileX = (p.x * frameScale) - offsetX - ((devicesWidth - canvasWidth) / 2f);
        mobileY = (p.y * frameScale) - offsetY - ((devicesHeight - canvasHeight) / 2f);
        translateX = 0;
        translateY = 0;
        translateZ = 0;
    }

    /**
     * Moves the box so the grabbed point follows p, clamps it inside the canvas, turns the move
     * into a matrix translation and commits the new centre.
     */
    public void setTranslateValue(Point p, boolean force, boolean isBlackScreen) {
        if (p == null) {
            if (displayConfig == null) {
                Log.e(TAG, "setTranslateValue: displayConfig = null");
                return;
            }

            p = displayConfig.getLastMotionPoint();
        }
        if (p == null) {
            Log.e(TAG, "setTranslateValue: motionEvent = null");
            return;
        }


        // A zero-width box would make the divisions below infinite, so the move is dropped.
        if (displayCanvasRectF == null
                || displayCanvasRectF.left == displayCanvasRectF.right) {
            Log.e(TAG, "setTranslate: displayCanvasRectF = " + displayCanvasRectF);
            return;
        }

        // A press offset of at least half the box size means the press began outside the box; with
        // force set the move is ignored, otherwise it is only logged.
        if (Math.abs(offsetX) >= displayCanvasRectF.width() / 2f
                || Math.abs(offsetY) >= displayCanvasRectF.height() / 2f) {
            Log.e(TAG, "setTranslate: Beyond Boundaries!"
                    + "  isTouchMove = " + force
                    + " , offsetX = " + offsetX
                    + " , offsetY = " + offsetY
                    + " , displayCanvasRectF = " + displayCanvasRectF.toString()
            );

            if (force) {
                return;
            }
        }

        // The new centre keeps the press offset and is converted from device to canvas pixels.
        mobileX = (p.x * frameScale) - offsetX - ((devicesWidth - canvasWidth) / 2f);
        mobileY = (p.y * frameScale) - offsetY - ((devicesHeight - canvasHeight) / 2f);

        if (displayConfig != null) {
            displayConfig.setLastMotionPoint(p);
        }

        // Keeps the whole box inside the canvas with a 3-pixel inset; e.g. canvas 1920 and box 672
        // wide: a centre above 1584 becomes 1581, and one below 336 becomes 339.
        if (mobileX > canvasWidth - displayCanvasRectF.width() / 2f) {
            mobileX = canvasWidth - displayCanvasRectF.width() / 2f - MEASURE_OFFEST;
        } else if (mobileX < displayCanvasRectF.width() / 2f) {
            mobileX = displayCanvasRectF.width() / 2f + MEASURE_OFFEST;
        }

        if (mobileY > canvasHeight - displayCanvasRectF.height() / 2f) {
            mobileY = canvasHeight - displayCanvasRectF.height() / 2f - MEASURE_OFFEST;
        } else if (mobileY < displayCanvasRectF.height() / 2f) {
            mobileY = displayCanvasRectF.height() / 2f + MEASURE_OFFEST;
        }



        // The numerator is the gap between the previous centre and the new centre reflected across
        // the canvas (canvasWidth - mobileX); dividing by the box size turns pixels into
        // translation units. Mirroring reverses the sign, a 180 turn on location 1 reverses it
        // again, and quarter turns use the vertical motion because translation precedes rotation.
        if (isRotateY180) {
            if (displayLocation == 1 && isRotateZ180) {
                translateX = (centerXFromCanvas - (canvasWidth - mobileX)) / displayCanvasRectF.width();
            } else if (displayLocation == 1 && changeRotate == 90) {
                translateX = ((canvasHeight - mobileY) - centerYFromCanvas) / displayCanvasRectF.height();
            } else if (displayLocation == 1 && changeRotate == 270) {
                translateX = (centerYFromCanvas - (canvasHeight - mobileY)) / displayCanvasRectF.height();
            } else {
                translateX = ((canvasWidth - mobileX) - centerXFromCanvas) / displayCanvasRectF.width();
            }
        } else {
            if (displayLocation == 1 && isRotateZ180) {
                translateX = ((canvasWidth - mobileX) - centerXFromCanvas) / displayCanvasRectF.width();
            } else if (displayLocation == 1 && changeRotate == 90) {
                translateX = (centerYFromCanvas - (canvasHeight - mobileY)) / displayCanvasRectF.height();
            } else if (displayLocation == 1 && changeRotate == 270) {
                translateX = ((canvasHeight - mobileY) - centerYFromCanvas) / displayCanvasRectF.height();
            } else {
                translateX = (centerXFromCanvas - (canvasWidth - mobileX)) / displayCanvasRectF.width();
            }
        }

        // With isBlackScreen only vertical motion is used, with its sign set by the 180 turn;
        // mirror and quarter turns are ignored.
        if (isBlackScreen) {
            if (displayLocation == 1 && isRotateZ180) {
                translateY = ((canvasHeight - mobileY) - centerYFromCanvas) / displayCanvasRectF.height();
            } else {
                translateY = (centerYFromCanvas - (canvasHeight - mobileY)) / displayCanvasRectF.height();
            }
        } else {
            // translateY comes out the same with or without the mirror. Quarter turns use
            // horizontal motion divided by the box width times forwardScaleY, matching the extra
            // squeeze in forwardScaleMatrix.
            if (isRotateY180) {
                if (displayLocation == 1 && isRotateZ180) {
                    translateY = (centerYFromCanvas - (canvasHeight - mobileY)) / displayCanvasRectF.height();
                } else if (displayLocation == 1 && changeRotate == 90) {
                    translateY = (centerXFromCanvas - (canvasWidth - mobileX)) / (displayCanvasRectF.width() * forwardScaleY);
                } else if (displayLocation == 1 && changeRotate == 270) {
                    translateY = ((canvasWidth - mobileX) - centerXFromCanvas) / (displayCanvasRectF.width() * forwardScaleY);
                } else {
                    translateY = ((canvasHeight - mobileY) - centerYFromCanvas) / displayCanvasRectF.height();
                }
            } else {
                if (displayLocation == 1 && isRotateZ180) {
                    translateY = (centerYFromCanvas - (canvasHeight - mobileY)) / displayCanvasRectF.height();
                } else if (displayLocation == 1 && changeRotate == 90) {
                    translateY = (centerXFromCanvas - (canvasWidth - mobileX)) / (displayCanvasRectF.width() * forwardScaleY);
                } else if (displayLocation == 1 && changeRotate == 270) {
                    translateY = ((canvasWidth - mobileX) - centerXFromCanvas) / (displayCanvasRectF.width() * forwardScaleY);
                } else {
                    translateY = ((canvasHeight - mobileY) - centerYFromCanvas) / displayCanvasRectF.height();
                }
            }
        }
        // The translation is applied before mobileX/Y is committed as the centre, because the
        // numerators above need the previous centre.
        setTranslate(translateX, translateY, translateZ);

        centerXFromCanvas = mobileX;
        centerYFromCanvas = mobileY;

        // The device centre is rebuilt from the canvas centre by adding the margin back.
        centerXFromDevice = centerXFromCanvas + (devicesWidth - canvasWidth) / 2f;
        centerYFromDevice = centerYFromCanvas + (devicesHeight - canvasHeight) / 2f;

        formatDisplayRectF();
    }


    /**
     * Recomputes texture overflow for the current mode: full-device mode fits content over a
     * target and makes the canvas the device, while the other mode uses swapTextureBuffer and
     * refits box and canvas inside the device.
     */
    private void formatTextureBuffer() {
        // Any zero source side is logged and leaves all state unchanged, before the divisions
        // below are reached.
        if (forwardWidth == 0
                || forwardHeight == 0
                || backwardWidth == 0
                || backwardHeight == 0) {
            Log.e(TAG, "formatTextureBuffer: "
                    + "displayType = " + displayType
                    + " , forwardWidth = " + forwardWidth
                    + " , forwardHeight = " + forwardHeight
                    + " , backwardWidth = " + backwardWidth
                    + " , backwardHeight = " + backwardHeight);
            return;
        }

        float tempForwardWidth = forwardWidth;
        float tempForwardHeight = forwardHeight;

        // Content is the forward size for displayType 2 and the backward size otherwise; the
        // target is the device for location 0 and the forward size otherwise.
        if (fullDevice) {
            if (displayType != 2) {
                tempForwardWidth = backwardWidth;
                tempForwardHeight = backwardHeight;
            }

            float deviceWidth, deviceHeight;

            if (displayLocation == 0) {
                deviceWidth = devicesWidth;
                deviceHeight = devicesHeight;
            } else {
                deviceWidth = forwardWidth;
                deviceHeight = forwardHeight;
            }

            // Quarter turns make the target square, with the target width as its side.
            if (changeRotate == 90 || changeRotate == 270) {
                deviceHeight = deviceWidth;
            }

            float positionX, positionY;

            // The canvas becomes the whole device, so the canvas-relative centre equals the device
            // centre.
            canvasWidth = devicesWidth;
            canvasHeight = devicesHeight;

            centerXFromCanvas = centerXFromDevice - (devicesWidth - canvasWidth) / 2f;
            centerYFromCanvas = centerYFromDevice - (devicesHeight - canvasHeight) / 2f;

            float stretchedSize;

            // Stretches content to fill the target on one axis and records the fraction of the
            // stretched length that overflows the other: 1440x1080 on 1920x1080 stretches to 1440
            // tall and gives Y 0.25, while 1920x1080 on 1080x1080 gives X 0.438.
            if (tempForwardWidth > tempForwardHeight) {
                stretchedSize = deviceWidth * tempForwardHeight / tempForwardWidth;
                if (stretchedSize >= deviceHeight) {
                    // 若 stretchedSize 大于 软件同频显示大小时候，则 textureBuffer 采用上下填充
                    positionX = 0f;
                    positionY = new BigDecimal((stretchedSize - deviceHeight) / stretchedSize).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                } else {
                    // 否则 textureBuffer 采用左右填充
                    stretchedSize = deviceHeight * tempForwardWidth / tempForwardHeight;
                    positionX = new BigDecimal((stretchedSize - deviceWidth) / stretchedSize).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                    positionY = 0f;
                }
            } else {
                stretchedSize = deviceHeight * tempForwardWidth / tempForwardHeight;
                if (stretchedSize >= deviceWidth) {
                    // textureBuffer 采用左右填充
                    positionX = new BigDecimal((stretchedSize - deviceWidth) / stretchedSize).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                    positionY = 0f;
                } else {
                    // textureBuffer 采用上下填充
                    stretchedSize = deviceWidth * tempForwardHeight / tempForwardWidth;
                    positionX = 0f;
                    positionY = new BigDecimal((stretchedSize - deviceHeight) / stretchedSize).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                }
            }

            // Location 0 also records a default scale of 1.
            if (displayLocation == 0) {
                setTextureBuffer(positionX, positionY);
                setDefaultScale(1f, 1f, 1f, true);
            } else {
                setTextureBuffer(positionX, positionY);
            }
        } else {
            // Location 1 keeps the forward size as content and other locations use the backward
            // size; box and canvas are then refitted inside the device from that size.
            if (displayLocation != 1) {
                tempForwardWidth = backwardWidth;
                tempForwardHeight = backwardHeight;
            }

            swapTextureBuffer();
            initDisplay(tempForwardWidth, tempForwardHeight);
            initCanvas(tempForwardWidth, tempForwardHeight);
        }
    }

    /**
     * Snapshot of zoom, default scale, centre and box size; rotation, mirror and translation are
     * not included. Each call replaces customFilterInfo with a new object.
     */
    private CustomFilterInfo createdFilterInfo() {
        customFilterInfo = new CustomFilterInfo();
        customFilterInfo.setDisplayLocation(displayLocation);
        customFilterInfo.setScaleValueX(scaleValueX);
        customFilterInfo.setScaleValueY(scaleValueY);
        customFilterInfo.setDefaultScaleX(defaultScaleX);
        customFilterInfo.setDefaultScaleY(defaultScaleY);
        customFilterInfo.setCenterXFromDevice(centerXFromDevice);
        customFilterInfo.setCenterYFromDevice(centerYFromDevice);
        customFilterInfo.setDisplayWidth(displayWidth);
        customFilterInfo.setDisplayHeight(displayHeight);
        return customFilterInfo;
    }

    /**
     * Restores in the order the derived values need. Zoom comes first, then centre and box size,
     * then the default scale, then the canvas centre and rectangles. The default scale is 1 for a
     * full-device location 0, refitted for other full-device locations, and taken from the
     * snapshot otherwise.
     */
    private void initFromFilterInfo(CustomFilterInfo filterInfo) {
        displayLocation = filterInfo.getDisplayLocation();

        scaleValueX = filterInfo.getScaleValueX();
        scaleValueY = filterInfo.getScaleValueY();
        setScale(scaleValueX, scaleValueY);

        centerXFromDevice = filterInfo.getCenterXFromDevice();
        centerYFromDevice = filterInfo.getCenterYFromDevice();

        displayWidth = filterInfo.getDisplayWidth();
        displayHeight = filterInfo.getDisplayHeight();

        if (fullDevice) {
            if (displayLocation == 0) {
                defaultScaleX = 1.0f;
                defaultScaleY = 1.0f;

                setDefaultScale(defaultScaleX, defaultScaleY, 1f, true);
            } else {
                formatDisplayScale();
            }
        } else {
            defaultScaleX = filterInfo.getDefaultScaleX();
            defaultScaleY = filterInfo.getDefaultScaleY();

            setDefaultScale(defaultScaleX, defaultScaleY, 1f, fullDevice);
        }

        setCenterFromDevice(centerXFromDevice, centerYFromDevice);

        formatCanvasRectF();
        formatDisplayRectF();
    }

    /**
     * Same overflow computation as formatTextureBuffer's full-device branch, with content and
     * target chosen per pairing. The displayType 2 inset measures the forward size against itself,
     * which gives 0,0. displayType 3 at location 0 measures the backward size against the device
     * or itself. Location 1 with displayType 3 measures the backward size against the forward
     * size. Any other pairing measures the forward size against the device or the backward size.
     */
    private void swapTextureBuffer() {
        float tempForwardWidth, tempForwardHeight;
        float deviceWidth, deviceHeight;

        if (displayType == 2 && displayLocation == 1) {
            tempForwardWidth = forwardWidth;
            tempForwardHeight = forwardHeight;

            deviceWidth = tempForwardWidth;
            deviceHeight = tempForwardHeight;
        } else if (displayType == 3 && displayLocation == 0) {
            tempForwardWidth = backwardWidth;
            tempForwardHeight = backwardHeight;

            if (fullDevice) {
                deviceWidth = devicesWidth;
                deviceHeight = devicesHeight;
            } else {
                deviceWidth = tempForwardWidth;
                deviceHeight = tempForwardHeight;
            }
        } else if (displayLocation == 1) {
            tempForwardWidth = backwardWidth;
            tempForwardHeight = backwardHeight;

            deviceWidth = forwardWidth;
            deviceHeight = forwardHeight;
        } else {
            tempForwardWidth = forwardWidth;
            tempForwardHeight = forwardHeight;

            if (fullDevice) {
                deviceWidth = devicesWidth;
                deviceHeight = devicesHeight;
            } else {
                deviceWidth = backwardWidth;
                deviceHeight = backwardHeight;
            }
        }

        float positionX, positionY;

        float stretchedSize;

        if (tempForwardWidth > tempForwardHeight) {
            stretchedSize = deviceWidth * tempForwardHeight / tempForwardWidth;
            if (stretchedSize >= deviceHeight) {
                // 若 stretchedSize 大于 软件同频显示大小时候，则 textureBuffer 采用上下填充
                positionX = 0f;
                positionY = new BigDecimal((stretchedSize - deviceHeight) / stretchedSize).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
            } else {
                // 否则 textureBuffer 采用左右填充
                stretchedSize = deviceHeight * tempForwardWidth / tempForwardHeight;
                positionX = new BigDecimal((stretchedSize - deviceWidth) / stretchedSize).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                positionY = 0f;
            }
        } else {
            stretchedSize = deviceHeight * tempForwardWidth / tempForwardHeight;
            if (stretchedSize >= deviceWidth) {
                // textureBuffer 采用左右填充
                positionX = new BigDecimal((stretchedSize - deviceWidth) / stretchedSize).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                positionY = 0f;
            } else {
                // textureBuffer 采用上下填充
                stretchedSize = deviceWidth * tempForwardHeight / tempForwardWidth;
                positionX = 0f;
                positionY = new BigDecimal((stretchedSize - deviceHeight) / stretchedSize).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
            }
        }

        setTextureBuffer(positionX, positionY);
    }

    /**
     * Resets zoom to the location's default, discarding any user zoom.
     */
    private void setDisplayLocation(int displayLocation) {
        this.displayLocation = displayLocation;

        if (this.displayLocation == 1) {
            scaleValueX = 0.35F;
            scaleValueY = 0.35F;
        } else {
            scaleValueX = 1f;
            scaleValueY = 1f;
        }

        setScale(scaleValueX, scaleValueY);
        formatDisplayRectF();
    }

    /**
     * True if the output or the box has a zero side.
     */
    public boolean isErrorFromSize() {
        return mOutputWidth == 0
                || mOutputHeight == 0
                || displayWidth == 0
                || displayHeight == 0;
    }

    /**
     * Location 1 draws the rounded picture and then its outline; other locations draw the full
     * quad.
     */
    public void draw(boolean isNewFrame) {
        synchronized (customFilterLock) {
            // && binds tighter than ||, so this returns when a new frame is wanted but there is no
            // SurfaceTexture, or on API 26+ when it was released (isReleased exists only from API
            // 26). Without a new frame, the last latched image is drawn again.
            if (isNewFrame && surfaceTexture == null
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isNewFrame && surfaceTexture.isReleased()) {
                return;
            }
            if (displayLocation == 1) {
                drawForWard(isNewFrame);
                drawForWard_background(isNewFrame);
            } else {
                if (isNewFrame) {
                    surfaceTexture.updateTexImage();
                }
                setDrawBox(false);
                super.onDraw(textureId, mGLCubeBuffer, mGLTextureBuffer);
            }
        }
    }

    /**
     * Always takes the full-quad path with the current texture coordinates, whatever
     * displayLocation is.
     */
    public void drawEncoder(boolean isNewFrame) {
        synchronized (customFilterLock) {
            if (isNewFrame && surfaceTexture == null
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isNewFrame && surfaceTexture.isReleased()) {
                return;
            }
            if (isNewFrame) {
                surfaceTexture.updateTexImage();
            }
            setDrawBox(false);
            super.onDraw(textureId, mGLCubeBuffer, mGLTextureBuffer);
        }
    }

    /**
     * Requires initRoundBuffer to have run, since the vertex and index buffers are built there.
     */
    private void drawForWard(boolean m_offsrceen_isNewFrame) {

        if (m_offsrceen_isNewFrame) {
            surfaceTexture.updateTexImage();
        }
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); //设置UV坐标轴的环绕方式都为边缘值
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glUseProgram(mGLProgId);

        // The box flag is set before runPendingOnDrawTasks, so it is in place for this pass
        // whether the superclass writes it at once or through its pending queue.
        setDrawBox(false);

        runPendingOnDrawTasks();
        // Pending tasks run even before initialisation; only the drawing is skipped.
        if (!mIsInitialized) {
            return;
        }

        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            OpenGLUtils.checkGlError("glActiveTexture");

            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            OpenGLUtils.checkGlError("glBindTexture");

            GLES20.glUniform1i(mGLUniformTexture, 0);
            OpenGLUtils.checkGlError("glUniform1i");
        }

        // Both attributes read one interleaved buffer: positions from float 0 and texture
        // coordinates from float 3, each with a 20-byte stride.
        mTriangleVertices.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 3, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertices);
        OpenGLUtils.checkGlError("glVertexAttribPointer maPosition");

        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        OpenGLUtils.checkGlError("glEnableVertexAttribArray maPositionHandle");

        mTriangleVertices.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertices);
        OpenGLUtils.checkGlError("glVertexAttribPointer maTextureHandle");

        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        OpenGLUtils.checkGlError("glEnableVertexAttribArray maTextureHandle");

        onDrawArraysPre();
        // The count comes from the array, not the buffer, because a reused buffer may be longer.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mTriangleIndicesData.length, GLES20.GL_UNSIGNED_SHORT, mTriangleIndices);
        OpenGLUtils.checkGlError("glDrawElements");
    }

    /**
     * Second pass for location 1: it switches the shader to the flat colour and draws the outline
     * index list as 3-pixel lines. It reuses the attribute pointers left by drawForWard, so it
     * must follow that call.
     */
    private void drawForWard_background(boolean isNewFrame) {
        if (isNewFrame) {
            surfaceTexture.updateTexImage();
        }
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); //设置UV坐标轴的环绕方式都为边缘值
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glUseProgram(mGLProgId);

        setDrawBox(true);

        GLES20.glUniform4fv(mGlBackGroundColor, 1, FloatBuffer.wrap(COLOR_GRAY));

        runPendingOnDrawTasks();
        if (!mIsInitialized) {
            return;
        }

        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            OpenGLUtils.checkGlError("glActiveTexture");

            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            OpenGLUtils.checkGlError("glBindTexture");

            GLES20.glUniform1i(mGLUniformTexture, 0);
            OpenGLUtils.checkGlError("glUniform1i");
        }

        onDrawArraysPre();
        GLES20.glLineWidth(3f);
        GLES20.glDrawElements(GLES20.GL_LINES, mTriangleIndicesData_round.length, GLES20.GL_UNSIGNED_SHORT, mTriangleIndices_round);
        OpenGLUtils.checkGlError("glDrawElements");

        // glFinish blocks until the GPU has finished both passes, before the lock is released.
        GLES20.glFinish();
    }

    /**
     * The shader tests drawBox > 0, so 1 selects the flat backGroundColor and 0 selects the
     * texture.
     */
    public void setDrawBox(boolean isRect) {
        if (isRect) {
            setInteger(mGlDrawBox, 1);
        } else {
            setInteger(mGlDrawBox, 0);
        }
    }

    /**
     * Not a negation: only exactly 1 maps to -1, and -1, 0 or any other value map to 1.
     */
    private float flip(final float i) {
        return i == 1.0f ? -1.0f : 1.0f;
    }
}
