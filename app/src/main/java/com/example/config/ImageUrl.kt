/*
 * Wraps an image url as a Glide model and installs a loader so Glide can fetch it. The loader
 * turns the url into a GlideUrl stream. Any construction registers the loader with the current
 * Glide instance, which makes Glide treat a null or blank url as unhandled.
 */
package com.example.config

import com.bumptech.glide.Glide
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import java.io.InputStream

/** A Glide model for an image url; a null or blank url fails to the error drawable. */
open class ImageUrl(val url: String?) {
    /**
     * Every construction calls register, which returns at once after the first time for the same
     * Glide instance.
     */
    init {
        register()
    }

    /**
     * Equality and hash follow url alone, so two models for the same url are interchangeable as
     * Glide models.
     */
    override fun equals(other: Any?) = other is ImageUrl && other.url == url

    override fun hashCode() = url.hashCode()

    override fun toString() = url ?: ""

    private class Loader(urlLoader: ModelLoader<GlideUrl, InputStream>) : BaseGlideUrlLoader<ImageUrl>(urlLoader) {
        /**
         * Glide calls this only for models that handles accepted, so url is non-null here.
         */
        override fun getUrl(model: ImageUrl, width: Int, height: Int, options: Options) = model.url!!

        /**
         * Null or blank urls are refused, so the request fails and shows the error drawable.
         */
        override fun handles(model: ImageUrl) = !model.url.isNullOrBlank()
    }

    companion object {
        private var registeredOn: Glide? = null

        @Synchronized
        private fun register() {
            val glide = Glide.get(AppContextHolder.getContext())
            // The identity test registers again when a different Glide instance appears, and only
            // once per instance.
            if (registeredOn === glide) return
            registeredOn = glide
            // Prepended, so this loader is tried before any loader registered earlier for
            // ImageUrl.
            glide.registry.prepend(ImageUrl::class.java, InputStream::class.java,
                object : ModelLoaderFactory<ImageUrl, InputStream> {
                    override fun build(factory: MultiModelLoaderFactory): ModelLoader<ImageUrl, InputStream> =
                        Loader(factory.build(GlideUrl::class.java, InputStream::class.java))

                    override fun teardown() {}
                })
        }
    }
}
