package com.nortaro.s3.ui.components;

/**
 * The Interface IControlHoverListener.
 */
public interface IControlHoverListener {
    
    /**
     * On enter.
     *
     * @param source the source
     */
    public void onEnter(Object source);
    
    /**
     * On exit.
     *
     * @param source the source
     */
    public void onExit(Object source);
}
