/*
 * Removes the passed profile from its adapter and refreshes the list.
 */
package android.core.compat.adapter;

class PassRemoveTask implements Runnable {
    final PassLikeListener listener;

    PassRemoveTask(PassLikeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // remove returns false if the bean is already gone, and the refresh is then skipped.
        if (listener.adapter.getItems() != null && listener.adapter.getItems().remove(listener.bean)) {
            listener.adapter.notifyDataSetChanged();
        }
    }
}
