package com.fenvolia.zga;

/**
 * Made by the activity for the engine, which reaches it through ZGAActivity.jcontext().
 */
public class JContext {
  private ZGAActivity activity_;

  public JContext(ZGAActivity activity) {
    activity_ = activity;
  }
}
