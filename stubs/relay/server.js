// Stand-in for the app's relay server: a small socket.io v4 relay for presence, live cards,
// call signaling (call:*, webrtc:*, video:*) and messages (mail:*), used by runs and tests on
// 127.0.0.1. No push (FCM): a callee with no socket gets the call reported as unavailable.
// Usage: node server.js [port]   (port defaults to 3000)
'use strict';
const http = require('http');
const { Server } = require('socket.io');

const port = Number(process.argv[2] || 3000);
const server = http.createServer();
const io = new Server(server, { maxHttpBufferSize: 2e6 });

const sockets = new Map(); // user id or linked number -> Set of sockets
const calls = new Map(); // callId -> { caller, callerName, dialed, accepted }
const hungUp = new Set(); // callIds whose hang-up was already relayed (drops the repeats)
const mail = new Map(); // messageId -> sender user id

const socketsOf = (id) => [...(sockets.get(id) || [])];
const send = (id, event, data, except) =>
    socketsOf(id).forEach((s) => { if (s !== except) s.emit(event, data); });

function bind(socket) {
    socket.data.ids.forEach((id) => {
        if (!sockets.has(id)) sockets.set(id, new Set());
        sockets.get(id).add(socket);
    });
}

function unbind(socket) {
    (socket.data.ids || []).forEach((id) => {
        const set = sockets.get(id);
        if (!set) return;
        set.delete(socket);
        if (set.size === 0) sockets.delete(id);
    });
}

// A registered socket is seen by a viewer unless the viewer's ids are in that socket's offlineFor.
function sendPresence(viewer) {
    const online = new Set();
    const profiles = {};
    for (const other of io.sockets.sockets.values()) {
        const d = other.data;
        if (!d.userId || d.userId === viewer.data.userId) continue;
        if (viewer.data.ids.some((id) => d.offlineFor.includes(id))) continue;
        d.ids.forEach((id) => online.add(id));
        profiles[d.userId] = d.card;
    }
    viewer.emit('presence', { online: [...online] });
    viewer.emit('profiles', profiles);
}

function broadcastPresence() {
    for (const s of io.sockets.sockets.values()) if (s.data.userId) sendPresence(s);
}

io.on('connection', (socket) => {
    socket.data.offlineFor = [];
    socket.data.card = null;
    const me = (d) => socket.data.userId || d.from;
    // The id the caller dialed stands for the callee in everything the caller receives.
    const fromFor = (d) => {
        const call = calls.get(d.callId);
        return call && socket.data.ids && socket.data.ids.includes(call.dialed) ? call.dialed : me(d);
    };
    const relay = (event, d, extra = {}) => {
        const { to, ...rest } = d;
        send(to, event, { ...rest, from: fromFor(d), ...extra });
    };

    socket.on('register', (d) => {
        const userId = String((d && d.userId) || '').trim();
        if (!userId) return socket.emit('registration:error', { reason: 'A 4NA user id is needed to register' });
        unbind(socket);
        const linked = (d.linkedNumbers || []).map(String).filter((n) => n && n !== userId);
        socket.data.userId = userId;
        socket.data.displayName = d.displayName || userId;
        socket.data.ids = [userId, ...linked];
        socket.data.card = d.card || socket.data.card || { userId, displayName: socket.data.displayName };
        bind(socket);
        broadcastPresence();
    });

    socket.on('privacy:update', (d) => {
        socket.data.offlineFor = ((d && d.offlineFor) || []).map(String);
        if (socket.data.userId) broadcastPresence();
    });

    socket.on('profile:update', (d) => {
        if (d && d.card) socket.data.card = d.card;
        if (socket.data.userId) broadcastPresence();
    });

    socket.on('call:initiate', (d) => {
        if (socketsOf(d.to).length === 0) {
            return socket.emit('call:unavailable', { callId: d.callId, reason: 'Recipient unavailable' });
        }
        calls.set(d.callId, { caller: me(d), callerName: d.displayName, dialed: d.to, accepted: false });
        send(d.to, 'call:incoming', {
            callId: d.callId, from: me(d), displayName: d.displayName, priority: d.priority, signal: d.signal,
        }, socket);
        socket.emit('call:ringing', { callId: d.callId });
    });

    socket.on('call:accept', (d) => {
        const call = calls.get(d.callId);
        if (call) {
            call.accepted = true;
            send(call.dialed, 'call:cancel', { callId: d.callId, reason: 'answered' }, socket);
        }
        relay('call:accepted', d);
    });

    socket.on('call:reject', (d) => {
        const call = calls.get(d.callId);
        if (call && !call.accepted) send(call.dialed, 'call:cancel', { callId: d.callId, reason: 'rejected' }, socket);
        relay('call:rejected', d);
        calls.delete(d.callId);
    });

    socket.on('privacy:unavailable', (d) => {
        calls.delete(d.callId);
        send(d.to, 'call:unavailable', { callId: d.callId, reason: 'Recipient unavailable' });
    });

    socket.on('call:hangup', (d) => {
        if (hungUp.has(d.callId)) return;
        hungUp.add(d.callId);
        setTimeout(() => hungUp.delete(d.callId), 10000);
        const call = calls.get(d.callId);
        if (call && !call.accepted && call.caller === me(d)) {
            // The missed call is reported before the ringing is cancelled, so it is recorded when the call ends.
            send(call.dialed, 'missed:call', {
                callId: d.callId, from: call.caller, displayName: call.callerName, createdAt: Date.now(),
            });
            send(call.dialed, 'call:cancel', { callId: d.callId, reason: 'cancelled' });
        } else {
            relay('call:hangup', d);
        }
        calls.delete(d.callId);
    });

    ['webrtc:offer', 'webrtc:answer', 'webrtc:ice', 'video:request', 'video:accept', 'video:decline', 'video:stop']
        .forEach((event) => socket.on(event, (d) => relay(event, d)));

    ['mail:signal', 'mail:voice'].forEach((event) => socket.on(event, (d) => {
        const { to, ...rest } = d;
        if (socketsOf(to).length === 0) {
            return socket.emit('mail:error', { reason: 'The recipient is not connected to 4NA' });
        }
        if (d.messageId) mail.set(d.messageId, me(d));
        send(to, event, rest, socket);
    }));

    socket.on('mail:ack', (d) => {
        const sender = d && mail.get(d.messageId);
        if (!sender) return;
        mail.delete(d.messageId);
        send(sender, 'mail:ack', { messageId: d.messageId });
    });

    socket.on('disconnect', () => {
        unbind(socket);
        if (socket.data.userId) {
            socket.data.userId = null;
            broadcastPresence();
        }
    });
});

server.listen(port, '127.0.0.1', () => console.log(`relay listening on http://127.0.0.1:${port}`));
