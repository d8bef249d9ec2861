/*
 * Serializable live recommendation type that declares no fields or members.
 */
package com.example.config.model.liveroom

import java.io.Serializable

class LiveRecommendItem : Serializable
