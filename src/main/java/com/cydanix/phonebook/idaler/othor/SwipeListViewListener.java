package com.cydanix.phonebook.idaler.othor;

/**
 * Swipe list view listener.
 *
 */
public interface SwipeListViewListener {

	/**
	 * Called when open animation finishes
	 *
	 * @param position
	 *            Position of the item
	 * @param toRight
	 *            If should be opened toward the right
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * Called when close animation finishes
	 *
	 * @param position
	 *            Position of the item
	 * @param fromRight
	 *            If should be closed from right to left
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * Called when the list changes
	 */
	void onListChanged();

	/**
	 * Called while the user is moving the view
	 *
	 * @param position
	 *            Position of the item
	 * @param x
	 *            Current position
	 */
	void onMove(int position, float x);

	/**
	 * Called when the open animation is about to start
	 *
	 * @param position
	 *            Position of the item
	 * @param action
	 *            Current action
	 * @param right
	 *            If should be opened toward the right
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * Called when the close animation is about to start
	 *
	 * @param position
	 *            Position of the item
	 * @param right
	 *            If should be closed toward the right
	 */
	void onStartClose(int position, boolean right);

	/**
	 * Called when an item is clicked
	 *
	 * @param position
	 *            Position of the item in the adapter
	 */
	void onClickFrontView(int position);

	/**
	 * Called when an item is clicked
	 *
	 * @param position
	 *            Position of the item in the adapter
	 */
	void onClickBackView(int position);

	/**
	 * Called when the user dismisses an item
	 *
	 * @param reverseSortedPositions
	 *            All dismissed positions
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * Notifies the start of a user-driven choice change.
	 */
	void onChoiceStarted();

	/**
	 * Notifies the end of a user-driven choice change.
	 */
	void onChoiceEnded();

	/**
	 * Notifies that an item was selected/un-selected.
	 *
	 * @param position
	 *            Position of the item
	 * @param selected
	 *            If should be selected
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * Start open item
	 *
	 * @param position
	 *            Position of the item
	 * @return Action
	 */
	int onChangeSwipeMode(int position);

	/**
	 * Unlike the item callbacks above, this and onLastListItem take no position, and every
	 * implementer must supply both.
	 */
	public void onFirstListItem();

	public void onLastListItem();

}
