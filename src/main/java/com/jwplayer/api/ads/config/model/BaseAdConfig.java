package com.jwplayer.api.ads.config.model;

import androidx.annotation.NonNull;

import app.ads.model.AdBase;
import app.ads.AdClient;

/**
 * Base wrapper for advertising settings that exist across configs
 */
public abstract class BaseAdConfig extends AdBase {

  /**
   * IMA SDK specific settings.
   */
  public final AdCreative creative;

  /**
   * Copies the creative from the builder, so a config built without setCreative has a null
   * creative.
   */
  BaseAdConfig(BaseAdBuilder baseBuilder) {
    super(baseBuilder);
    this.creative = baseBuilder.creative;
  }

  /**
   * Defines the base builder for all {@link BaseAdConfig} based builders.
   */
  public abstract static class BaseAdBuilder extends Builder {
    private AdCreative creative;

    /**
     * Every subclass builder starts as an IMA ad type; subclasses may set it again.
     */
    public BaseAdBuilder() {
      adType = AdClient.IMA;
    }

    /**
     * Sets the advertising configuration's creative.
     * @param creative defines the creative configuration to use
     * @return an {@link BaseAdBuilder}
     * @see #creative
     */
    public BaseAdBuilder setCreative(@NonNull AdCreative creative) {
      this.creative = creative;
      return this;
    }
  }
}
