/**
 * Base node for a doubly linked list: next and prev hold the neighbours, and remove splices the
 * item out and clears both links, throwing when both are already null.
 */
class ListItem

{

	ListItem next = null;
	ListItem prev = null;

	//
	// Protected constructor.
	// Items are created only through subclasses.
	//
	protected ListItem () {}
	//
	// Remove item from the list.
	// @throws IllegalArgumentException if item is not
	//	in a list.
	//
	void remove ()

	{

		if ((next == null) && (prev == null))
		{
			throw new IllegalArgumentException ("ListItem: remove item not in a list");

		}

		if (next != null)
			next.prev = prev;
		prev.next = next;
		next = null;
		prev = null;

	}
}
