// Stand-in for com.zhihu.matisse (Matisse image picker), written from the app's calls.
package com.zhihu.matisse.engine.impl;

/**
 * The image loader the caller picks for thumbnails. The stand-in picker lists file names and
 * shows no thumbnails, so this only marks the choice.
 */
public class GlideEngine {
}
