package se.norlefen.aclient.items;

/** Positionable is used for items that should have a concept of current position.
 */
public interface Positionable {
    /** Causes the item to set the position.
     * 
     * @param pos the absolute position to set
     */
    void setPosition(int pos);
    
    /** The current position of the item.
     * 
     * @return The absolute position of the item.
     */
    int getPosition();
    
    /** Whether the item can be focused on.
     * 
     * @return True if it can be focused on.
     */
    boolean isFocusable();
    
    /** Whether the item is visible or not.
     * 
     * @return True if it is visible.
     */
    boolean isVisible();
    
    /** Moves the position one step left.
     * 
     * @return True if the position changed.
     */
    boolean moveLeft();
    
    /** Moves the position one step right.
     * 
     * @return True if the position changed.
     */
    boolean moveRight();
}
