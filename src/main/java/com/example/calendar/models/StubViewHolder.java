package com.example.calendar.models;

/**
 * Placeholder holder whose animation and finish hooks do nothing.
 */
public class StubViewHolder extends AbstractViewHolder
{

  @Override
  protected void onAnimate(float time)
  {
    // Animate the view here with the given interpolation time.
  }

  @Override
  public void onFinish(boolean isMonthChange)
  {
    // Called when the animation has finished.
  }

}
