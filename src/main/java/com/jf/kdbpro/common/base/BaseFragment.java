/*
 * Base of tab fragments. onCreateView inflates the layout id the subclass returns and keeps its
 * root, then onViewCreated calls initViews, so subclasses set up their views once the root exists
 * and getRootView is available. Requests handed to enqueueRequest are kept until onDestroy
 * disposes them.
 */
package com.jf.kdbpro.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** Base of the main tabs: inflates getLayoutId(), then lets the tab set up its views. */
public abstract class BaseFragment extends Fragment {
    private final CompositeDisposable requests = new CompositeDisposable();
    private View rootView;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so getRootView already holds the inflated layout
        // here.
        initViews();
    }

    @Override
    public void onDestroy() {
        // clear disposes the held requests but leaves the container open, unlike dispose, so a
        // request added later is still kept rather than disposed at once.
        requests.clear();
        super.onDestroy();
    }

    public View getRootView() {
        return rootView;
    }

    /** Keeps a running request so that it is disposed when the fragment is destroyed. */
    public void enqueueRequest(Disposable request) {
        requests.add(request);
    }

    public void navigateTo(Class<?> cls) {
        // getActivity is null once the fragment is detached, so call this only while it is
        // attached.
        startActivity(new Intent(getActivity(), cls));
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
