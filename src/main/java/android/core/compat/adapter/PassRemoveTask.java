package android.core.compat.adapter;

class PassRemoveTask implements Runnable {
    final PassLikeListener listener;

    PassRemoveTask(PassLikeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.adapter.getItems() != null && listener.adapter.getItems().size() > listener.position) {
            listener.adapter.getItems().remove(listener.position);
            listener.adapter.notifyDataSetChanged();
        }
    }
}
