package com.quariren.business.control.viewflow;

/**
 * A FlowIndicator is used in combination with a ViewFlow in order to show the currently active view.
 * It must implement ViewSwitchListener to receive callbacks on view switching.
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * The scroll position has changed. Can be used to implement scrolling indicators.
     * 
     * @param h
     *            Current horizontal scroll origin.
     * @param v
     *            Current vertical scroll origin.
     * @param oldh
     *            Previous horizontal scroll origin.
     * @param oldv
     *            Previous vertical scroll origin.
     */
    void onScrolled(int h, int v, int oldh, int oldv);

    /**
     * Set the viewFlow reference to use in the FlowIndicator.
     * 
     * @param view
     */
    void setViewFlow(ViewFlow view);

}
