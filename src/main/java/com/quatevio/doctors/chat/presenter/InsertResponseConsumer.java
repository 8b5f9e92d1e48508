package com.quatevio.doctors.chat.presenter;

import com.quatevio.doctors.chat.model.BaseResponse;

import io.reactivex.functions.Consumer;

/**
 * Success path of pollCallStatus: hands the reply to handleInsertResponse.
 */
public final class InsertResponseConsumer implements Consumer<BaseResponse> {
    public final ChatCallPresenter presenter;

    public InsertResponseConsumer(ChatCallPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(BaseResponse response) {
        ChatCallPresenter.handleInsertResponse(this.presenter, response);
    }
}
