"""Stand-in for the app's own API server, which can't be had: users and reports live in memory while it
runs, songs come from songs.json beside it. It reads the multipart form that AppUtils.buildApiRequest
builds and answers {"result": {"r": ..., "msg": ..., ...}}, or {"status": ...} for an unknown method.
Usage: python3 stubs/server.py [port]  (default 8080, on this machine only)"""
import email, json, os, re, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

songs = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "songs.json")))
users, reports = [], []


def find(key, value):
    return next((u for u in users if u[key] == value), None)


def user_register(p):
    if not re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", p["email"]):
        return {"r": "0", "msg": "Invalid email format"}
    if find("email", p["email"]):
        return {"r": "0", "msg": "Email address already used"}
    users.append({"user_id": str(len(users) + 1), **{k: p[k] for k in ("name", "email", "phone", "password")}})
    return {"r": "1", "msg": "Registered, please log in"}


def user_login(p):
    u = find("email", p["email"])
    if not u or u["password"] != p["password"]:
        return {"r": "0", "msg": "Wrong email or password"}
    return {"r": "1", "msg": "Welcome " + u["name"], "user_id": u["user_id"], "name": u["name"], "email": u["email"], "image": ""}


def user_profile(p):
    u = find("user_id", p["user_id"])
    if not u:
        return {"r": "0", "msg": "Invalid user"}
    return {"r": "1", "msg": "", "name": u["name"], "email": u["email"], "phone": u["phone"]}


def user_profile_update(p):
    u, other = find("user_id", p["user_id"]), find("email", p["email"])
    if not u:
        return {"r": "0", "msg": "Invalid user"}
    if other and other is not u:
        return {"r": "0", "msg": "Email address already used"}
    u.update({k: p[k] for k in ("name", "email", "phone")})
    if p["password"]:
        u["password"] = p["password"]
    return {"r": "1", "msg": "Profile updated"}


def song_report(p):
    reports.append({k: p[k] for k in ("song_id", "user_id", "report")})
    return {"r": "1", "msg": "Report sent"}


def song_list(p):
    return {"r": "1", "msg": "", "songs": songs}


METHODS = {f.__name__: f for f in (user_register, user_login, user_profile, user_profile_update, song_report, song_list)}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers["Content-Length"]))
        form = email.message_from_bytes(b"Content-Type: " + self.headers["Content-Type"].encode() + b"\r\n\r\n" + body)
        p = {part.get_param("name", header="content-disposition"): part.get_payload(decode=True).decode()
             for part in form.get_payload()}
        method = METHODS.get(p.get("method_name"))
        data = json.dumps({"result": method(p)} if method else {"status": "Unknown method"}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


ThreadingHTTPServer(("localhost", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler).serve_forever()
