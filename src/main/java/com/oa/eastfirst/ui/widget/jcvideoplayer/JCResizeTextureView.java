/*
 * Sizes a texture view to keep the aspect ratio of the current video, taking its width and height
 * from the shared player manager. If either value is zero, the size comes from the measure specs
 * alone. Otherwise it fits the video inside exact bounds, derives the free side from the one fixed
 * side, or uses the video's own size capped by any AT_MOST limits.
 */
package com.oa.eastfirst.ui.widget.jcvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 播放视频的view
 *
 */
public class JCResizeTextureView extends TextureView {

    public JCResizeTextureView(Context context) {
        super(context);
    }

    public JCResizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoWidth = VideoPlayerManager.get().videoWidth;
        int videoHeight = VideoPlayerManager.get().videoHeight;

        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                width = widthSize;
                height = heightSize;
                // Cross-multiplying compares ratios without division. For bounds of 1920x1080 and
                // a 640x480 video, 691200 < 921600, so width becomes 1080*640/480 = 1440.
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthMode == MeasureSpec.EXACTLY) {
                width = widthSize;
                // Integer division rounds down, so width 1080 with a 1920x1080 video gives height
                // 607.
                height = width * videoHeight / videoWidth;
                // Only the height is capped here, so the aspect ratio can break when the limit is
                // hit.
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    height = heightSize;
                }
            } else if (heightMode == MeasureSpec.EXACTLY) {
                height = heightSize;
                width = height * videoWidth / videoHeight;
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    width = widthSize;
                }
            } else {
                width = videoWidth;
                height = videoHeight;
                // For a 1920x1080 video under AT_MOST 1280x720, the height goes to 720 and the
                // width to 1280, and the width check then leaves both as they are.
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    height = heightSize;
                    width = height * videoWidth / videoHeight;
                }
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    width = widthSize;
                    height = width * videoHeight / videoWidth;
                }
            }
        }
        setMeasuredDimension(width, height);
    }
}
