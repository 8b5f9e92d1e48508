package summary;

/**
 * Run on the background executor: reads the surgery names and posts them to the view.
 */
public final class SurgeryOptionsTask implements Runnable {
    public final SurgeryListPresenter presenter;

    public SurgeryOptionsTask(SurgeryListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        SurgeryListPresenter.postOptionsToMain(this.presenter);
    }
}
