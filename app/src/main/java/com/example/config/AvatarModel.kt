package com.example.config

/** Glide model of an avatar url. */
class AvatarModel(url: String?) : ImageUrl(url)
