/**
 * Liste doublement chaînée avec une tête fictive.
 */
class DoublyLinkedList
{
	/**
	 * Sentinel that never holds data; an empty list is one whose sentinel has a null next.
	 */
	private final ListItem head;

	// constructeur
	DoublyLinkedList()
	{
		// créé une tête fictive qui pointe sur la liste vide
		head = new ListItem();
	}

	boolean isEmpty()
	{
		return head.next == null;
	}

	// retourne la première donnée de la liste (null si la liste est vide)
	ListItem getFirst()
	{
		return head.next;
	}

	// renvoie l'élément suivant li (exception si li n'est pas dans la liste)
	ListItem getNext(ListItem li)
	{
		// Only an item with both links null counts as outside the list, so the last item still
		// passes and yields null.
		if (li.next == null && li.prev == null)
		{
			throw new IllegalArgumentException("ListItem: getNext from item not in list");
		}
		return li.next;
	}

	// Supprime l'élément li de la liste
	void remove(ListItem li)
	{
		// Unlinking is left to the item itself, with no check that li belongs to this list.
		li.remove();
	}

	// ajoute l'objet au début de la liste
	void addFirst(ListItem li)
	{
		// Only an unlinked item can be added, which rejects an item already in any list.
		if (li.next == null && li.prev == null)
		{
			li.next = head.next;

			if (li.next != null)
			{
				li.next.prev = li;
			}
			li.prev = head;
			head.next = li;
		}
		else
		{
			throw new IllegalArgumentException("DoublyLinkedList: addFirst item already in list");
		}
	}
}
