package com.eldevan.common.image;

/**
 * 异步图片加载，同 com.eldevan.common.imageloader.ImageLoader。
 */
public class AsyncImageLoader extends com.eldevan.common.imageloader.ImageLoader {
}
